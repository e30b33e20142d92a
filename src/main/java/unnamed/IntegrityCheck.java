package unnamed;

/**
 * Stops rendering when a class finds the program was not started as it should be.
 */
public class IntegrityCheck {

    public static void fail(String className) {
        throw new IllegalStateException("integrity check failed in " + className);
    }
}
