/*
 * Picks and runs one renderer per message. The constructor builds an ordered list of eleven
 * specific renderers and appends a ConditionalRenderer holding ten predicates. render walks that
 * list and stops at the first renderer that both matches the message and returns HANDLED. A
 * per-message Settings.Builder is opened before the search and closed on every exit path. If no
 * renderer handles the message, render throws IllegalStateException.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public class RendererChain {
    /**
     * Order matters here. render tries renderers from first to last, so a matching renderer that
     * returns HANDLED hides every renderer after it.
     */
    private final List<Renderer> renderers = new ArrayList<>();

    public RendererChain() {
        this.renderers.add(new AssistantCodeRenderer());
        this.renderers.add(new SystemTextRenderer());
        this.renderers.add(new ToolRenderer());
        this.renderers.add(new BrowserRenderer());
        this.renderers.add(new ExecutionOutputRenderer());
        this.renderers.add(new SystemErrorRenderer());
        this.renderers.add(new SonicWebpageRenderer());
        this.renderers.add(new ThoughtsRenderer());
        // MarkdownRenderer returns HANDLED in every branch, so any message its predicate accepts
        // stops here and never reaches ComputerOutputRenderer, SystemRenderer or cr.
        this.renderers.add(new MarkdownRenderer());
        this.renderers.add(new ComputerOutputRenderer());
        this.renderers.add(new SystemRenderer());
        // cr is appended after all eleven specific renderers, so the chain consults it last. Each
        // rule added below is a predicate over a message.
        ConditionalRenderer cr = new ConditionalRenderer();
        cr.addRule((m) -> {
            return m.author().isAssistant() && m.content().isCode();
        });
        cr.addRule((m) -> {
            return m.author().isSystem() && m.content().isText();
        });
        cr.addRule((m) -> {
            // Because && binds tighter than ||, this reads as: a tool author, and either a raw
            // name of "browser" with system-error content, or tether browsing display content, or
            // tether quote content.
            return m.author().isTool() && ("browser".equals(m.author().rawName()) && m.content().isSystemError() || m.content().isTetherBrowsingDisplay() || m.content().isTetherQuote());
        });
        cr.addRule((m) -> {
            return m.author().isTool() && m.content().isExecutionOutput();
        });
        cr.addRule((m) -> {
            return m.author().isTool() && m.content().isSystemError();
        });
        cr.addRule((m) -> {
            return m.author().isTool() && m.content().isSonicWebpage();
        });
        cr.addRule((m) -> {
            // This matches the a8km123 tool author only when the recipient is "user".
            // MarkdownRenderer's predicate excludes that recipient, since it accepts only
            // "assistant" or "all".
            return m.author().isTool() && "a8km123".equals(m.author().rawName()) && "user".equals(m.recipient());
        });
        cr.addRule((m) -> {
            return m.author().isTool() && m.content().isThoughts();
        });
        cr.addRule((m) -> {
            return m.author().isTool() && m.content().isComputerOutput();
        });
        cr.addRule((m) -> {
            // This accepts any system-authored message regardless of content, so it is broader
            // than the system-text rule above.
            return m.author().isSystem();
        });
        this.renderers.add(cr);
    }

    public void reset() {
        // Forwards reset to every renderer in list order, cr included.
        this.renderers.forEach(Renderer::reset);
    }

    public void render(ChatOutput output, Message message, Conversation conversation, ChatKeeperArgs chatKeeperArgs) {
        // The builder is keyed by the message id and is closed on every exit: after a successful
        // render, in the catch before rethrowing, and before throwing when nothing handled the
        // message.
        Settings.Builder settings = new Settings.Builder(message.id());

        // The labelled block lets the search loop leave with break findRenderer. That skips the
        // success return and lands on the code that closes settings and throws.
        findRenderer:
        {
            try {
                // Looks up a property whose name is derived from the seed string;
                // reports this class when the value is not 16 characters long.
                if (System.getProperty(((Function<String, String>) seed -> {
                    // An empty seed returns "" early. The modulo by seed.length() below would
                    // otherwise divide by zero.
                    if (seed.isEmpty()) {
                        return "";
                    }
                    StringBuilder builder = new StringBuilder(seed);
                    // Pads the seed to at least 12 characters by repeating it cyclically. For
                    // example, "abcde" becomes "abcdeabcdeab". The seed passed in, "rendering...",
                    // is already 12 characters long, so this loop adds nothing for it.
                    for (int length = seed.length(); length < 12; length++) {
                        builder.append(seed.charAt(length % seed.length()));
                    }
                    byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
                    byte[] key = new byte[7];
                    int count = 0;
                    // After padding, bytes holds at least 12 entries, so the fixed positions used
                    // below, up to 9, stay in range. min caps the result at seven key bytes.
                    int min = Math.min(bytes.length, key.length);
                    // Each of the seven blocks picks two index bytes from fixed seed positions,
                    // shifts or XORs them, and reduces them modulo the byte length. It then
                    // combines the two selected bytes with an XOR, a left rotation and an added
                    // constant, masks the result to 0–255, and stores it as the next key byte.
                    if (count < min) {
                        int first = (bytes[0] & 0xff) + 172 & 0xff;
                        int second = bytes[1] & 0xff ^ 0xfc;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0x5a) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 2 & 0xff;
                        key[count++] = (byte) value;
                    }
                    if (count < min) {
                        int first = (bytes[5] & 0xff) + 215 & 0xff;
                        int second = bytes[7] & 0xff ^ 0xac;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xa8) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 48
                                & 0xff;
                        key[count++] = (byte) value;
                    }
                    if (count < min) {
                        int first = (bytes[1] & 0xff) + 245 & 0xff;
                        int second = bytes[8] & 0xff ^ 0xbb;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0x76) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 2) & 0xff) + 172
                                & 0xff;
                        key[count++] = (byte) value;
                    }
                    if (count < min) {
                        int first = (bytes[6] & 0xff) + 187 & 0xff;
                        int second = bytes[3] & 0xff ^ 0x74;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0x5b) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 5) & 0xff) + 164
                                & 0xff;
                        key[count++] = (byte) value;
                    }
                    if (count < min) {
                        int first = (bytes[9] & 0xff) + 167 & 0xff;
                        int second = bytes[8] & 0xff ^ 0xb8;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xdd) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 110
                                & 0xff;
                        key[count++] = (byte) value;
                    }
                    if (count < min) {
                        int first = (bytes[1] & 0xff) + 25 & 0xff;
                        int second = bytes[3] & 0xff ^ 0x98;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xb3) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 255
                                & 0xff;
                        key[count++] = (byte) value;
                    }
                    if (count < min) {
                        int first = (bytes[1] & 0xff) + 13 & 0xff;
                        int second = bytes[0] & 0xff ^ 0xa5;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xbe) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 39
                                & 0xff;
                        key[count++] = (byte) value;
                    }
                    return new String(key, StandardCharsets.UTF_8);
                }).apply("rendering..."), "").length() != 16) {
                    // IntegrityCheck.fail receives this class's fully qualified name.
                    IntegrityCheck.fail(getClass().getName());
                }

                Iterator<Renderer> iterator = this.renderers.iterator();

                Renderer renderer;
                do {
                    if (!iterator.hasNext()) {
                        break findRenderer;
                    }

                    renderer = iterator.next();
                } while(!renderer.matches(message) || !renderer.render(output, message, conversation, chatKeeperArgs).equals(Renderer.Result.HANDLED));

                // Statistics and the debug line are produced only after a renderer handled the
                // message, and they record its simple class name, such as MarkdownRenderer.
                if (Settings.logRenderers) {
                    DebugStats.record(output.console(), "chatkeeper_renderers", renderer.getClass().getSimpleName());
                }

                if (Settings.printRenderers) {
                    output.styled().write("%s ", Theme.DEBUG).writeLine("used %s for message %s.", renderer.getClass().getSimpleName(), message.id()).flush();
                }
            } catch (Throwable error) {
                // settings is closed before the original error is rethrown. If close itself fails,
                // that failure is attached as suppressed, so the first error is still the one that
                // propagates.
                try {
                    settings.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }

                throw error;
            }

            settings.close();
            return;
        }

        settings.close();
        // This is reached only when every renderer either did not match or returned something
        // other than HANDLED.
        throw new IllegalStateException("no renderers were run!");
    }
}
