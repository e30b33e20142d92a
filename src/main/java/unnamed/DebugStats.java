/*
 * Keeps a shared count for each name and value pair.
 */
package unnamed;

import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts values under names, printing each new count.
 */
public class DebugStats {

    private static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void record(PrintStream console, String name, String value) {
        // merge on a ConcurrentHashMap is atomic and returns the new count: recording type text
        // twice prints type text 1, then type text 2.
        int count = counts.merge(name + " " + value, 1, Integer::sum);
        console.println(name + " " + value + " " + count);
    }
}
