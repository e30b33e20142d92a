package unnamed;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.io.Writer;

import org.fusesource.jansi.Ansi;

/**
 * The Markdown output of one conversation, beside the console.
 */
public class ChatOutput {

    private final Writer out;
    private final boolean styled;
    private boolean atLineStart = true;

    public ChatOutput(Writer out) {
        this(out, false);
    }

    private ChatOutput(Writer out, boolean styled) {
        this.out = out;
        this.styled = styled;
    }

    /**
     * Adds to the pending line. The format is used as it is when no args are given, so text that
     * holds % can be passed.
     */
    public ChatOutput write(String format, Object... args) {
        String text = args.length == 0 ? format : format.formatted(args);
        if (text.isEmpty()) {
            return this;
        }
        try {
            out.write(styled && AnsiSupport.isEnabled() ? Ansi.ansi().a(Ansi.Attribute.INTENSITY_FAINT).a(text).reset().toString() : text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        atLineStart = text.endsWith("\n");
        return this;
    }

    /**
     * Adds to the pending line and ends it.
     */
    public ChatOutput writeLine(String format, Object... args) {
        return write(format, args).write("\n");
    }

    /**
     * Ends a pending unfinished line and flushes.
     */
    public ChatOutput flush() {
        if (!atLineStart) {
            write("\n");
        }
        try {
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * Output onto the console, styled when ANSI support is enabled.
     */
    public ChatOutput styled() {
        return new ChatOutput(new PrintWriter(console()), true);
    }

    public PrintStream console() {
        return AnsiSupport.console();
    }
}
