package unnamed;

import java.io.PrintStream;

/**
 * ANSI styling of the console lines the program writes beside its Markdown files.
 */
public class AnsiSupport {

    private static volatile boolean enabled;
    private static volatile PrintStream console = System.out;

    public static void setEnabled(boolean enabled) {
        AnsiSupport.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the console those lines go to.
     */
    public static void attach(PrintStream console) {
        AnsiSupport.console = console;
    }

    public static PrintStream console() {
        return console;
    }
}
