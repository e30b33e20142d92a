package unnamed;

import java.util.logging.Logger;

/**
 * The renderers' debug lines, through java.util.logging at FINE.
 */
public class Log {

    private static final Logger LOGGER = Logger.getLogger("chatkeeper");

    /**
     * Logs the line, prefixed with the id of the message being rendered when there is one.
     */
    public static void debug(String line) {
        String messageId = Settings.MESSAGE_ID.get();
        LOGGER.fine(messageId == null ? line : messageId + ": " + line);
    }
}
