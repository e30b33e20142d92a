/*
 * Writes one conversation holding a message of each kind, runs the keep command in a child JVM and
 * compares the whole Markdown file, so each renderer's output and the dropped messages are checked
 * together. A second test turns on both debug properties and checks the count and debug lines for
 * each renderer. A third builds a RendererChain in the test JVM and expects the
 * IllegalStateException that IntegrityCheck.fail throws.
 */
package unnamed;

import static com.martiansoftware.chatkeeper.Exports.conversation;
import static com.martiansoftware.chatkeeper.Exports.message;
import static com.martiansoftware.chatkeeper.Exports.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.martiansoftware.chatkeeper.Exports;
import com.martiansoftware.chatkeeper.Run;
import com.martiansoftware.openai.chatgpt.types.Conversation;

import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each kind of message, rendered through the keep command as a user runs it.
 */
class RenderingTest {

    @TempDir
    Path dir;

    /**
     * Builds a tool message whose content has the given content type and one field. The value is
     * inserted raw, so a string value must carry its own quotes.
     */
    static String tool(String name, String recipient, String contentType, String field, String value) {
        return message("tool", name, recipient, "{\"content_type\": \"%s\", \"%s\": %s}".formatted(contentType, field, value));
    }

    @Test
    void eachKindOfMessageIsRenderedAndTheRestDropped() throws Exception {
        // The expected file drops several messages: the image part, the computer output, the
        // user-editable context, the tool text that is a JSON object, the blank tool and user
        // text, and the bio, web.search, api_tool.list_resources, dalle.text2im, t2uay3k.sj1i4kz
        // and stderr messages. In the expected file, consecutive messages from one author share a
        // single heading.
        Exports.write(dir, conversation("Kinds",
                message("user", null, "all", "{\"content_type\": \"multimodal_text\", \"parts\": [{\"asset\": \"image\"}, \"Look at this\"]}"),
                text("assistant", "An image."),
                message("assistant", null, "python", "{\"content_type\": \"code\", \"text\": \"print(42)\"}"),
                tool("python", "all", "execution_output", "text", "\"42\""),
                tool("browser", "all", "tether_browsing_display", "result", "\"Search results\""),
                tool("python", "all", "system_error", "text", "\"Timed out\""),
                tool("web", "all", "sonic_webpage", "text", "\"Page one\\nPage two\""),
                tool("web", "all", "thoughts", "thoughts", "[{\"content\": \"First\"}, {\"content\": \"Second\"}]"),
                text("tool", "a8km123", "user", "Half done: 50%"),
                tool("computer", "all", "computer_output", "text", "\"screen\""),
                text("system", "Be brief."),
                message("system", null, "all", "{\"content_type\": \"user_editable_context\", \"text\": \"profile\"}"),
                text("tool", "files", "all", "[1] is a footnote"),
                text("tool", "a8km123", "assistant", "Checking"),
                text("tool", "files", "all", "{\\\"a\\\": [1]}"),
                text("tool", "files", "all", " "),
                text("tool", "bio", "assistant", "Model set context updated."),
                text("tool", "web.search", "all", "Context for search results: many"),
                text("tool", "api_tool.list_resources", "all", "resources"),
                text("tool", "dalle.text2im", "all", "an image prompt"),
                text("tool", "t2uay3k.sj1i4kz", "all", "skipped"),
                message("tool", "python", "all", "{\"content_type\": \"stderr\", \"text\": \"warning\"}"),
                text("user", " "),
                text("user", "Thanks")));

        Run run = Run.main(dir, "keep", "conversations.json");

        assertEquals(0, run.exitCode(), run.err());
        // The two thoughts come out as two quoted paragraphs. The empty line between them is
        // written as ">\s" because the text block would otherwise strip the space after ">".
        assertEquals("""
                # Kinds

                ## User

                Look at this

                ## Assistant

                An image.

                ```
                print(42)
                ```

                ## Tool

                ```
                42
                ```

                > Search results

                > Timed out

                > Page one
                > Page two

                ### Reasoning...
                > First
                >\s
                > Second

                Half done: 50%

                ## System

                > Be brief.

                ## Tool

                ```
                [1] is a footnote
                ```

                ### Reasoning...
                > Checking

                ## User

                Thanks
                """, Files.readString(dir.resolve("conversations/Kinds.md")));
    }

    @Test
    void theDebugPropertiesPrintEachRendererUsedAndItsCount() throws Exception {
        Exports.write(dir, conversation("Debug", text("user", "Hi"), text("assistant", "Hello")));

        Run run = Run.main(dir, List.of("-Dchatkeeper.debug.printRenderers=true", "-Dchatkeeper.debug.logRenderers=true"),
                "keep", "conversations.json");

        assertEquals(0, run.exitCode(), run.err());
        // With both properties set, each message prints a "chatkeeper_renderers" line with the
        // renderer's running count. A "[debug]" line follows, naming that renderer and the message
        // id, which Exports builds as the title, '-' and the index.
        assertTrue(run.out().contains("chatkeeper_renderers ConditionalRenderer 1\n[debug] used ConditionalRenderer for message Debug-0.\n"
                + "chatkeeper_renderers ConditionalRenderer 2\n[debug] used ConditionalRenderer for message Debug-1.\n"), run.out());
    }

    @Test
    void renderingOutsideMainFailsTheIntegrityCheck() throws Exception {
        Conversation conversation = new Conversation(new ObjectMapper().readTree(conversation("Alone", text("user", "Hi"))));

        // Rendering directly, not through a run of Main, must throw IllegalStateException, the
        // exception IntegrityCheck.fail throws.
        assertThrows(IllegalStateException.class, () -> new RendererChain()
                .render(new ChatOutput(new StringWriter()), conversation.messages().get(0), conversation, null));
    }
}
