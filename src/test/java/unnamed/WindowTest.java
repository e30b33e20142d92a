/*
 * Starts Main with a display and the export as its only argument. It then polls the child's
 * combined output every 100 ms, up to 300 times, about 30 seconds, for the keep summary. It checks
 * that the Markdown file was written and that the process is still running, then kills the process
 * and waits for it to end.
 */
package unnamed;

import static com.martiansoftware.chatkeeper.Exports.conversation;
import static com.martiansoftware.chatkeeper.Exports.text;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.martiansoftware.chatkeeper.Exports;
import com.martiansoftware.chatkeeper.Run;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The window, started as Main starts it for one argument on a machine with a display.
 */
class WindowTest {

    @TempDir
    Path dir;

    @Test
    void theWindowKeepsTheExportItIsGiven() throws Exception {
        // Without DISPLAY the test is skipped, not failed.
        assumeTrue(System.getenv("DISPLAY") != null, "needs a display: run the tests under xvfb-run");
        Exports.write(dir, conversation("Window", text("user", "Hi")));

        Process window = Run.start(dir, List.of("-Djava.awt.headless=false"), "conversations.json")
                .redirectOutput(dir.resolve("out.txt").toFile()).redirectErrorStream(true).start();
        try {
            for (int i = 0; i < 300 && !Files.readString(dir.resolve("out.txt")).contains("Kept 1 conversations"); i++) {
                // Checking here reports a window that ended early at once, instead of after the
                // whole polling time.
                assertTrue(window.isAlive(), () -> "the window ended early");
                TimeUnit.MILLISECONDS.sleep(100);
            }
            assertTrue(Files.readString(dir.resolve("out.txt")).contains("Kept 1 conversations in conversations"));
            assertTrue(Files.readString(dir.resolve("conversations/Window.md")).contains("Hi"));
            assertTrue(window.isAlive(), "the window stays open");
        } finally {
            window.destroyForcibly().waitFor();
        }
    }
}
