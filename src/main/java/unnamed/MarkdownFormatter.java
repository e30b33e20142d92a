package unnamed;

import java.util.stream.Collectors;

/**
 * Sets text apart in Markdown.
 */
public class MarkdownFormatter {

    /**
     * The text as a blockquote: each line prefixed with "> ", ending with a newline.
     */
    public static String format(String text) {
        return text.lines().map(line -> "> " + line).collect(Collectors.joining("\n", "", "\n"));
    }
}
