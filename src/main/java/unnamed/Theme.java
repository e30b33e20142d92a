package unnamed;

/**
 * Markers written before some lines. They land in the Markdown files, so they stay plain text.
 */
public class Theme {

    /**
     * A third-level heading: the reasoning sits under the author's heading.
     */
    public static final String REASONING = "###";

    public static final String DEBUG = "[debug]";
}
