/*
 * Tests two helpers in the test JVM: CommandNames.fromArgs, which reads the sun.java.command
 * property, and ErrorReporter, which collects reports and turns them into one exit on flush.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The rules Main leans on when it starts and ends.
 */
class StartUpTest {

    @Test
    void theCommandNameIsTheJarsOnlyWhenRunFromAJar() {
        String command = System.getProperty("sun.java.command");
        try {
            // sun.java.command is shared by the whole JVM, so it is restored in finally. A jar
            // path before the arguments gives "java -jar" and that path, while a main class name
            // gives empty.
            System.setProperty("sun.java.command", "target/app.jar keep my export.zip");
            assertEquals(Optional.of("java -jar target/app.jar"), CommandNames.fromArgs(new String[]{"keep", "my", "export.zip"}));

            System.setProperty("sun.java.command", "com.martiansoftware.chatkeeper.Main keep export.zip");
            assertEquals(Optional.empty(), CommandNames.fromArgs(new String[]{"keep", "export.zip"}));
        } finally {
            System.setProperty("sun.java.command", command);
        }
    }

    @Test
    void flushEndsWithTheHighestExitCodeOfTheReportsThenForgetsThem() {
        ErrorReporter.report(new IOException("unreadable"), "a.zip", 1);
        ErrorReporter.report(new IllegalStateException("broken"), null, 5);

        // Reports with codes 1 and 5 end with exit code 5. The second flush finds nothing left, so
        // it doesn't throw.
        assertEquals(5, assertThrows(ErrorReporter.ExitException.class, ErrorReporter::flush).getExitCode());
        assertDoesNotThrow(ErrorReporter::flush);
    }
}
