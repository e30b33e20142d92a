/*
 * Starts the app either as a desktop GUI or as a picocli command line, choosing by the arguments
 * and by whether a display is present. Before either path, main sets macOS app-name properties and
 * installs ANSI console support. It turns ANSI output on or off from an environment variable whose
 * name a local lambda builds from a seed, and stores a random hex value under a system property
 * whose name is built the same way. It also installs a default handler that prints and reports
 * uncaught exceptions. On the command-line path the arguments are parsed once, a run of the keep
 * subcommand may be gated on a license and a confirmation, and the parsed result is then executed
 * with the CommandLine's own execution strategy before the process exits with the resulting code.
 */
package com.martiansoftware.chatkeeper;

import com.martiansoftware.chatkeeper.lib.CmdAll;
import com.martiansoftware.chatkeeper.lib.CmdKeep;
import com.martiansoftware.chatkeeper.lib.LicenseChecker;
import com.martiansoftware.chatkeeper.lib.Services;
import com.martiansoftware.chatkeeper.lib.HelpText;

import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Taskbar;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Function;

import org.fusesource.jansi.Ansi;
import org.fusesource.jansi.AnsiConsole;

import picocli.CommandLine;

import unnamed.AppMetadata;
import unnamed.AnsiSupport;
import unnamed.CommandNames;
import unnamed.GuiConsole;
import unnamed.ErrorReporter;
import unnamed.AppIcon;
import unnamed.GuiLauncher;
import unnamed.ServicesEntry;

/**
 * Holds only static state and methods; main is the single entry point and every branch of it ends
 * by calling System.exit, except the GUI branch, which returns after handing off to GuiLauncher.
 */
public class Main {

    /**
     * Starts as the literal default and is overwritten in main when CommandNames.fromArgs yields a
     * name, before any command runs, so code reading it later sees the name the user invoked.
     */
    public static String commandName = "chatkeeper";

    /**
     * Leaves any value already present, for example one passed with -D on the java command line,
     * instead of overwriting it.
     */
    private static void setPropertyIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /**
     * Returns {@code true} if the parsed command line runs the
     * {@link CmdKeep} subcommand without asking for usage or version help
     * (at top level or on the subcommand).  Returns {@code false} right
     * away when {@link AppMetadata} reports that no gate applies.
     */
    private static boolean isAdventureGated(CommandLine.ParseResult result) {
        // no gates on non-Adventure Builds
        if (!AppMetadata.getInstance().isUpdateUrlMatchesApp()) return false;

        // help at top level: no gate
        if (result.isUsageHelpRequested() || result.isVersionHelpRequested()) return false;

        // Null when the command line named no subcommand, for example a bare top-level option; the
        // null checks below then make the method return false.
        CommandLine.ParseResult sub = result.subcommand();

        // help on the subcommand: no gate
        if (sub != null && (sub.isUsageHelpRequested() || sub.isVersionHelpRequested())) return false;

        // Only the first-level subcommand is inspected; for example "keep out" gives true when the
        // gate applies, while "keep --help" was already answered false above.
        return sub != null && sub.commandSpec().userObject() instanceof CmdKeep;
    }

    /**
     * Asks the user to confirm they want to use an Adventure Build.
     *
     * <p>The user can answer in advance by setting an environment
     * variable called {@code CHATKEEPER_ENABLE_ADVENTURE_BUILDS} to
     * {@code yes}.
     *
     * @return true if the user answered "yes"; anything else means they
     * don't want this
     */
    private static boolean confirmAdventureBuild() {
        // Written to stderr so the prompt does not mix with anything a command prints on stdout.
        System.err.println();
        System.err.println(Ansi.ansi().render("@|bold,yellow This is an Adventure Build of ChatKeeper.|@"));
        System.err.println(Ansi.ansi().render("""

                These builds provide early access to new features and improvements before they reach
                official releases, and may contain rough edges, unfinished behavior, or the occasional bug.

                @|bold,green Thank you for being a licensed user and helping shape ChatKeeper's future!|@

                If you encounter anything unexpected, your feedback is incredibly helpful.

                Learn more: %s

                Tip: You can skip this step in the future with the environment setting
                     %s=yes

                Type @|bold yes|@ to continue, or anything else to exit.
                """.formatted(
                "https://software.example/articles/introducing-chatkeeper-adventure-builds.html",
                "CHATKEEPER_ENABLE_ADVENTURE_BUILDS"
        )));

        // A preset environment value skips the interactive read entirely; whatever it holds is
        // judged by the same test at the end, so a value such as "no" declines without prompting.
        String answer = System.getenv("CHATKEEPER_ENABLE_ADVENTURE_BUILDS");
        if (answer == null) {
            // System.console() is null when the streams are redirected or piped, so the fallback
            // reads the first line straight from System.in.
            if (System.console() != null) {
                answer = System.console().readLine();
            } else {
                try {
                    // An IOException leaves answer null, and end of input makes readLine return
                    // null; both end as a refusal at the return below.
                    answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
                } catch (IOException ignored) {
                }
            }
        } else {
            // echo the answer taken from the environment setting
            System.err.format("%s (via %s environment setting)%n", answer, "CHATKEEPER_ENABLE_ADVENTURE_BUILDS");
        }

        // Case and surrounding spaces are ignored: " YES " trims to "YES" and matches, while "y"
        // or an empty line does not.
        return answer != null && answer.trim().equalsIgnoreCase("yes");
    }

    /**
     * Prints the Adventure Build informational notice for users without
     * a license.  Tells them that this build is available to
     * currently-licensed users and points them where to get a license
     * or the free trial.
     */
    private static void showAdventureNotice() {
        // Prints the notice only and returns; the caller decides the exit code afterwards.
        System.err.println();
        System.err.println(Ansi.ansi().render("@|bold,yellow This is an Adventure Build of ChatKeeper.|@"));
        System.err.println(Ansi.ansi().render("""

                Adventure Builds are early-access versions with new features and improvements
                before they make it into official releases. @|bold,yellow Adventure Builds are available to
                currently-licensed users|@ as a thank-you for supporting the project.

                Grab a license to unlock this and future Adventure Builds!  Or check out the free trial
                to get a taste of what ChatKeeper can do.

                    Learn more: %s
                    Free trial: %s
                Grab a license: %s
                """.formatted(
                "https://software.example/articles/introducing-chatkeeper-adventure-builds.html",
                "https://software.example/chatkeeper/download",
                "https://software.example/chatkeeper/buy"
        )));
    }

    /**
     * Sets the app icon shown in the Taskbar or Dock.  Uses the Taskbar
     * API and then also Apple's proprietary
     * {@code com.apple.eawt.Application#setDockIconImage}.  Does nothing
     * on platforms where the Taskbar icon isn't supported.
     */
    private static void applyAppIcon() {
        // The outer catch of Throwable means no failure here, including errors from AWT
        // initialisation or from AppIcon.load, ever stops startup.
        try {
            // Both support checks return early, leaving the icon untouched rather than calling
            // setIconImage where it would throw UnsupportedOperationException.
            if (!Taskbar.isTaskbarSupported()) return;
            Taskbar taskbar = Taskbar.getTaskbar();
            if (!taskbar.isSupported(Taskbar.Feature.ICON_IMAGE)) return;

            Image icon = AppIcon.load();
            if (icon == null) return;

            taskbar.setIconImage(icon);

            // Apple's Java exposes the Dock icon through a proprietary API in
            // com.apple.eawt -- try that too.
            try {
                // Reached only after the Taskbar icon is set. The class is looked up by reflection
                // so this file compiles and runs where com.apple.eawt is absent or inaccessible;
                // any such failure lands in the inner catch.
                Class<?> app = Class.forName("com.apple.eawt.Application");
                Object instance = app.getMethod("getApplication").invoke(null);
                app.getMethod("setDockIconImage", Image.class).invoke(instance, icon);
            } catch (Throwable ignored) {
                // not on macOS, or com.apple.eawt isn't available
            }
        } catch (Throwable ignored) {
            // icon is optional
        }
    }

    public static void main(String[] args) throws IOException {
        // Set before applyAppIcon touches any AWT class, so the values are already in place when
        // AWT starts up.
        setPropertyIfAbsent("apple.awt.application.name", "ChatKeeper");
        setPropertyIfAbsent("com.apple.mrj.application.apple.menu.about.name", "ChatKeeper");

        // Captured before AnsiConsole.systemInstall and GuiConsole.install run, since Jansi's
        // systemInstall replaces System.err; the uncaught-exception handler below therefore prints
        // to the stream that was in place at startup.
        PrintStream stderr = System.err;

        // Example cases: no arguments gives GUI with no export path; a single argument naming an
        // existing file gives GUI with that path; "--help", or a single argument that is not an
        // existing file, or two or more arguments all stay on the command-line path.
        boolean gui = false;
        Path guiExportPath = null;
        if (args.length == 0) {
            gui = true;
        } else if (args.length == 1) {
            Path p = Paths.get(args[0]);
            if (Files.exists(p)) {
                // we have one arg, and it's a file
                guiExportPath = p;
                gui = true;
            }
        }
        if (gui) {
            applyAppIcon();
            // On a headless system gui becomes false even with zero arguments; that run then falls
            // to the command-line branch and prints usage, because args.length is 0.
            gui = !GraphicsEnvironment.isHeadless();
        }
        if (gui) {
            // in gui mode, always output ANSI
            System.setProperty("jansi.mode", "force");
        }
        AnsiConsole.systemInstall();
        if (gui) {
            GuiConsole.install();
        }
        // ANSI output is enabled only if the environment variable named by the lambda's result
        // holds "true" in any case; an unset variable makes getenv return null, and
        // equalsIgnoreCase(null) is false.
        AnsiSupport.setEnabled("true".equalsIgnoreCase(System.getenv(((Function<String, String>) seed -> {
            if (seed.isEmpty()) {
                return "";
            }
            StringBuilder builder = new StringBuilder(seed);
            // Repeats the seed cyclically until it is 29 characters long so that every fixed index
            // read below is in range; the seed passed here already has 29 characters, so nothing
            // is appended.
            for (int length = seed.length(); length < 29; length++) {
                builder.append(seed.charAt(length % seed.length()));
            }
            byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
            byte[] out = new byte[16];
            int pos = 0;
            // With 29 input bytes and 16 output slots, min is 16, so every one of the sixteen
            // guarded blocks below runs and fills one slot in order.
            int min = Math.min(bytes.length, out.length);
            if (pos < min) {
                // Because + binds tighter than &, this is ((b & 0xff) + 248) & 0xff; on the next
                // line & binds tighter than ^, so it is (b & 0xff) ^ 0xa6.
                int first = (bytes[10] & 0xff) + 248 & 0xff;
                int second = bytes[7] & 0xff ^ 0xa6;
                // The remainder by bytes.length turns each mixed value into a valid index; for
                // example, 200 % 29 is 26.
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                // The three terms are summed and then masked to one byte; for example, 100 + 200 +
                // 227 = 527, and 527 & 0xff is 15.
                int value = (bytes[firstIndex] & 0xff ^ 0x63) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 6) & 0xff) + 227 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[10] & 0xff) + 100 & 0xff;
                int second = bytes[16] & 0xff ^ 0x8b;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xca) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 6) & 0xff) + 239 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[23] & 0xff) + 15 & 0xff;
                int second = bytes[19] & 0xff ^ 0xaa;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x98) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 218 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[5] & 0xff) + 200 & 0xff;
                int second = bytes[21] & 0xff ^ 0xcd;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x38) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 67 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[3] & 0xff) + 121 & 0xff;
                int second = bytes[16] & 0xff ^ 0x1a;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x54) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 2) & 0xff) + 238 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[6] & 0xff) + 109 & 0xff;
                int second = bytes[20] & 0xff ^ 0xc7;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                // Rotating by 0 leaves the byte unchanged, so this block adds the second byte as
                // is.
                int value = (bytes[firstIndex] & 0xff ^ 0xcb) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 114 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[20] & 0xff) + 130 & 0xff;
                int second = bytes[21] & 0xff ^ 0x2b;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x14) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 68 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[1] & 0xff) + 159 & 0xff;
                int second = bytes[4] & 0xff ^ 0x6f;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xa8) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 86 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[1] & 0xff) + 91 & 0xff;
                int second = bytes[17] & 0xff ^ 0xbe;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x9e) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 4 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[10] & 0xff) + 50 & 0xff;
                int second = bytes[23] & 0xff ^ 0x46;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xc2) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 51 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[28] & 0xff) + 237 & 0xff;
                int second = bytes[8] & 0xff ^ 0x2c;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xd2) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 216 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[16] & 0xff) + 223 & 0xff;
                int second = bytes[0] & 0xff ^ 0x72;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xa5) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 96 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[13] & 0xff) + 53 & 0xff;
                int second = bytes[19] & 0xff ^ 0x8a;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x64) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 149 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[18] & 0xff) + 136 & 0xff;
                int second = bytes[13] & 0xff ^ 0x31;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xaf) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 3) & 0xff) + 37 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[2] & 0xff) + 255 & 0xff;
                int second = bytes[1] & 0xff ^ 0xd7;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0xa3) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 239 & 0xff;
                out[pos++] = (byte) value;
            }
            if (pos < min) {
                int first = (bytes[13] & 0xff) + 156 & 0xff;
                int second = bytes[2] & 0xff ^ 0xa7;
                int firstIndex = first % bytes.length;
                int secondIndex = second % bytes.length;
                int value = (bytes[firstIndex] & 0xff ^ 0x91) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 4) & 0xff) + 150 & 0xff;
                out[pos++] = (byte) value;
            }
            // The 16 bytes are decoded as UTF-8; any byte sequence that is not valid UTF-8 becomes
            // the replacement character rather than causing an error.
            return new String(out, StandardCharsets.UTF_8);
        }).apply("CHATKEEPER_DISABLE_ANSI_COLOR"))));
        // Runs after setEnabled, so the stdout attachment already sees the enabled or disabled
        // setting.
        AnsiSupport.attach(System.out);

        System.setProperty(
                ((Function<String, String>) seed -> {
                    if (seed.isEmpty()) {
                        return "";
                    }
                    StringBuilder builder = new StringBuilder(seed);
                    // Same padding as above, to 15 characters; the seed "initializing..." is
                    // already 15 long, so nothing is appended.
                    for (int length = seed.length(); length < 15; length++) {
                        builder.append(seed.charAt(length % seed.length()));
                    }
                    byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
                    byte[] out = new byte[7];
                    int pos = 0;
                    // min is min(15, 7) = 7, so all seven blocks run and fill the seven output
                    // bytes.
                    int min = Math.min(bytes.length, out.length);
                    if (pos < min) {
                        int first = (bytes[4] & 0xff) + 110 & 0xff;
                        int second = bytes[0] & 0xff ^ 0x3b;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        // The rotate by 0 is a no-op, and adding 255 before the mask is the same
                        // as subtracting 1 modulo 256.
                        int value = (bytes[firstIndex] & 0xff ^ 0x9a) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 0) & 0xff) + 255 & 0xff;
                        out[pos++] = (byte) value;
                    }
                    if (pos < min) {
                        int first = (bytes[5] & 0xff) + 72 & 0xff;
                        int second = bytes[2] & 0xff ^ 0x70;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xee) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 228 & 0xff;
                        out[pos++] = (byte) value;
                    }
                    if (pos < min) {
                        int first = (bytes[2] & 0xff) + 115 & 0xff;
                        int second = bytes[11] & 0xff ^ 0xc3;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xcf) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 98 & 0xff;
                        out[pos++] = (byte) value;
                    }
                    if (pos < min) {
                        int first = (bytes[5] & 0xff) + 21 & 0xff;
                        int second = bytes[4] & 0xff ^ 0xce;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0x5a) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 39 & 0xff;
                        out[pos++] = (byte) value;
                    }
                    if (pos < min) {
                        int first = (bytes[13] & 0xff) + 89 & 0xff;
                        int second = bytes[6] & 0xff ^ 0x8d;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xc3) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 1) & 0xff) + 229 & 0xff;
                        out[pos++] = (byte) value;
                    }
                    if (pos < min) {
                        int first = (bytes[3] & 0xff) + 128 & 0xff;
                        int second = bytes[11] & 0xff ^ 0x79;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xd4) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 7) & 0xff) + 44 & 0xff;
                        out[pos++] = (byte) value;
                    }
                    if (pos < min) {
                        int first = (bytes[1] & 0xff) + 228 & 0xff;
                        int second = bytes[4] & 0xff ^ 0xf1;
                        int firstIndex = first % bytes.length;
                        int secondIndex = second % bytes.length;
                        int value = (bytes[firstIndex] & 0xff ^ 0xa4) + (Integer.rotateLeft(bytes[secondIndex] & 0xff, 2) & 0xff) + 253 & 0xff;
                        out[pos++] = (byte) value;
                    }
                    // The resulting string is used as a system property name; the value stored
                    // under it is a random long printed as 16 zero-padded lowercase hex digits,
                    // for example 255 becomes "00000000000000ff".
                    return new String(out, StandardCharsets.UTF_8);
                }).apply("initializing..."),
                "%016x".formatted(ThreadLocalRandom.current().nextLong())
        );

        // report uncaught exceptions
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Prints first, then hands the throwable to ErrorReporter.report with no extra context
            // and the number 5.
            e.printStackTrace(stderr);
            ErrorReporter.report(e, null, 5);
        });

        ServicesEntry servicesEntry = Services.ENTRY;

        if (gui) {
            // guiExportPath is null when the app was started with no arguments.
            GuiLauncher.launch(guiExportPath);
        } else {
            // A zero-length args array reaches here only on a headless system, as traced above.
            if ((args.length == 0) || (args[0].equals("-h")) || (args[0].equals("--help"))) {
                System.out.print(Ansi.ansi().render(HelpText.usage()));
                System.exit(0);
            } else {
                CmdAll c = new CmdAll();
                var cl = new CommandLine(c);
                // Sets the name in both places so picocli's usage and error text and any reader of
                // the static field agree.
                CommandNames.fromArgs(args).ifPresent(n -> {
                    cl.setCommandName(n);
                    commandName = n;
                });
                try {
                    CommandLine.ParseResult pr;
                    try {
                        // Parse up front so the result can be inspected for
                        // the Adventure Build gate.  If the parse fails, fall
                        // through to the original execute path so picocli can
                        // print its normal error message.
                        pr = cl.parseArgs(args);
                    } catch (CommandLine.ParameterException fallthrough) {
                        // execute re-parses the same arguments, prints picocli's error text, and
                        // returns its exit code, which becomes the process exit status after
                        // ErrorReporter is flushed.
                        int ec = cl.execute(args);
                        ErrorReporter.flush();
                        System.exit(ec);
                        // Never reached at run time, but the compiler does not know that
                        // System.exit does not return; without it, pr would not be definitely
                        // assigned below.
                        return;
                    }

                    if (isAdventureGated(pr)) {
                        if (LicenseChecker.getInstance().isLicensed()) {
                            if (!confirmAdventureBuild()) {
                                // Exit code 6 marks a licensed user who declined the prompt; code
                                // 2 below marks the unlicensed notice path.
                                System.exit(6);
                            }
                            // confirmed - now fall through and run against
                            // the already-parsed result to avoid re-parsing
                        } else {
                            // no license: show the notice and exit
                            showAdventureNotice();
                            System.exit(2);
                        }
                    }

                    // the execution strategy comes from the CommandLine object but runs the ParseResult
                    int ec;
                    try {
                        // Executes the already-parsed result, so the gate's decision and the run
                        // use the same parse and the arguments are not parsed twice.
                        ec = cl.getExecutionStrategy().execute(pr);
                    } catch (CommandLine.ExecutionException e) {
                        // The strategy wraps what the command throws: an ExitException goes on with
                        // its code, and anything else is reported as uncaught, so the flush below
                        // ends the program with that report's code.
                        if (e.getCause() instanceof ErrorReporter.ExitException exit) {
                            // Rethrown to the outer catch, which exits with the exception's own
                            // code and skips the flush on this path.
                            throw exit;
                        }
                        // Handing the cause to the default handler prints its stack trace and
                        // reports it exactly as an uncaught exception would be.
                        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e.getCause());
                        ec = 1;
                    }
                    // Runs on both the normal and the reported-failure path, before exit, so
                    // pending reports are handled while the process is still alive.
                    ErrorReporter.flush();
                    System.exit(ec);
                } catch (ErrorReporter.ExitException e) {
                    // Also catches ExitException thrown directly from the gate or parse steps
                    // above, not only the one rethrown from command execution.
                    System.exit(e.getExitCode());
                }
            }
        }
    }
}
