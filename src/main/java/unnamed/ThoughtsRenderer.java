/*
 * Writes a tool's thoughts as a "### Reasoning..." heading followed by the content text as a
 * blockquote.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * A tool's thoughts, under a reasoning header.
 */
public class ThoughtsRenderer extends Renderer {

    ThoughtsRenderer() {
        super((m) -> {
            return m.author().isTool() && m.content().isThoughts();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        // Blank text is checked before anything is written, so no heading is left without text
        // under it; the message still counts as handled.
        if (message.text().isBlank()) {
            Log.debug("not rendering");
            return Result.HANDLED;
        }
        // Theme.REASONING is "###", so this heading sits one level under the author's "##"
        // heading.
        output.write("%s ", Theme.REASONING).writeLine("Reasoning...").flush();
        output.write(MarkdownFormatter.format(message.content().text())).flush();
        Log.debug("Rendering reasoning");
        return Result.HANDLED;
    }
}
