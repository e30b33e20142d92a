package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps errors until flush() prints them and ends the program with the highest of their exit
 * codes.
 */
public class ErrorReporter {

    private record Report(Throwable error, String context, int exitCode) {
    }

    private static final List<Report> pending = new ArrayList<>();

    public static synchronized void report(Throwable error, String context, int exitCode) {
        pending.add(new Report(error, context, exitCode));
    }

    /**
     * Writes each pending report to standard error as one line and forgets them. When any were
     * pending, throws ExitException with the highest of their exit codes.
     */
    public static synchronized void flush() {
        if (pending.isEmpty()) {
            return;
        }
        int exitCode = 0;
        for (Report report : pending) {
            String message = report.error().getMessage() == null ? report.error().toString() : report.error().getMessage();
            System.err.println("error: " + (report.context() == null ? "" : report.context() + ": ") + message);
            exitCode = Math.max(exitCode, report.exitCode());
        }
        pending.clear();
        throw new ExitException(exitCode);
    }

    public static class ExitException extends RuntimeException {
        private final int exitCode;

        public ExitException(int exitCode) {
            super("exit " + exitCode);
            this.exitCode = exitCode;
        }

        public int getExitCode() {
            return exitCode;
        }
    }
}
