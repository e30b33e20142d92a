/*
 * Displays tool-authored messages whose content is text, stderr, multimodal text or code and that
 * are addressed to "assistant" or "all". The constructor hands that match predicate to Renderer.
 * render then drops content it does not show and writes output in only two cases: a themed
 * "Reasoning..." header plus formatted markdown for the a8km123 author, or a triple-backtick fence
 * around the text for everything else that survives the filters. Every branch returns HANDLED, so
 * a matched message is never passed on.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

public class MarkdownRenderer extends Renderer {

    MarkdownRenderer() {
        // All three parts must hold: a tool author, one of four content kinds, and a recipient of
        // "assistant" or "all", compared ignoring case. A tool message addressed to "user"
        // therefore fails this predicate.
        super((m) -> {
            return m.author().isTool() && (m.content().isText() || m.content().isStderr() || m.content().isMultiModalText() || m.content().isCode()) && ("assistant".equalsIgnoreCase(m.recipient()) || "all".equalsIgnoreCase(m.recipient()));
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        if (!message.content().isStderr() && !message.content().isMultiModalText()) {
            // Blank text and text that JsonText reports as JSON are both suppressed, so only
            // non-empty, non-JSON text reaches the author checks below.
            if (!message.text().isBlank() && !(new JsonText(message.text())).isJson()) {
                if ("bio".equals(message.author().rawName())) {
                    if ("Model set context updated.".equals(message.text())) {
                        Log.debug("not rendering");
                        return Result.HANDLED;
                    }
                }

                // These two raw author names are dropped before any other check, so they never
                // reach the reasoning branch or the fallback fence.
                if (!"dalle.text2im".equals(message.author().rawName()) && !"t2uay3k.sj1i4kz".equals(message.author().rawName())) {
                    if ("tool:web.search".equals(message.author().realAuthor())) {
                        if (message.text().startsWith("Context for search results:")) {
                            Log.debug("not rendering");
                            return Result.HANDLED;
                        }
                    }

                    if (message.author().isTool() && "api_tool.list_resources".equals(message.author().rawName())) {
                        Log.debug("not rendering");
                        return Result.HANDLED;
                    }

                    if ("a8km123".equals(message.author().rawName())) {
                        output.write("%s ", Theme.REASONING).writeLine("Reasoning...").flush();
                        output.write(MarkdownFormatter.format(message.content().text())).flush();
                        Log.debug("Rendering reasoning");
                        return Result.HANDLED;
                    }

                    // This is the fallback for any remaining text. It writes the content between
                    // bare backtick markers, with no newline added around them.
                    Log.debug("Rendering markdown by default");
                    output.write("```").flush()
                            .write(message.content().text())
                            .flush().write("```")
                            .flush();
                    return Result.HANDLED;
                } else {
                    Log.debug("not rendering");
                    return Result.HANDLED;
                }
            } else {
                Log.debug("not rendering");
                return Result.HANDLED;
            }
        } else {
            Log.debug("not rendering");
            return Result.HANDLED;
        }
    }
}
