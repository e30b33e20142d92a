package unnamed;

import java.util.Optional;

/**
 * The command as the user typed it, for picocli's messages.
 */
public class CommandNames {

    /**
     * When the program runs from its jar, the JVM's sun.java.command holds the jar's path followed
     * by the arguments: this returns "java -jar <that path>", else empty.
     */
    public static Optional<String> fromArgs(String[] args) {
        String command = System.getProperty("sun.java.command", "");
        String arguments = args.length == 0 ? "" : " " + String.join(" ", args);
        if (!command.endsWith(arguments)) {
            return Optional.empty();
        }
        String launched = command.substring(0, command.length() - arguments.length());
        return launched.endsWith(".jar") ? Optional.of("java -jar " + launched) : Optional.empty();
    }
}
