package unnamed;

/**
 * The renderer debug switches, read from system properties when this class loads.
 */
public class Settings {

    private static final String PREFIX = "chatkeeper.debug.";

    /**
     * Counts the renderers used, printing each count on the console.
     */
    public static boolean logRenderers = Boolean.getBoolean(PREFIX + "logRenderers");

    /**
     * Prints which renderer rendered each message.
     */
    public static boolean printRenderers = Boolean.getBoolean(PREFIX + "printRenderers");

    static final ThreadLocal<String> MESSAGE_ID = new ThreadLocal<>();

    /**
     * Sets the message id that Log prefixes its lines with, until closed.
     */
    public static class Builder implements AutoCloseable {

        public Builder(String messageId) {
            MESSAGE_ID.set(messageId);
        }

        @Override
        public void close() {
            MESSAGE_ID.remove();
        }
    }
}
