package unnamed;

import com.martiansoftware.chatkeeper.Main;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The program's window: a read-only pane that shows what the program writes to System.out and
 * System.err, with ANSI styles. Closing it ends the program.
 */
public class GuiConsole {

    /**
     * A CSI sequence (parameters in group 1, final letter in group 2), an OSC sequence, or any
     * other escape.
     */
    private static final Pattern ESCAPE = Pattern.compile("\u001B\\[([0-?]*)[ -/]*([@-~])|\u001B\\][^\u0007\u001B]*(?:\u0007|\u001B\\\\)?|\u001B.?");

    private static final Color[] COLORS = {
            Color.BLACK, new Color(0xCD0000), new Color(0x00A000), new Color(0xA08000),
            new Color(0x0000EE), new Color(0xCD00CD), new Color(0x00A0A0), Color.GRAY
    };

    /**
     * The style of the text that follows; used on the event thread only.
     */
    private static SimpleAttributeSet style = new SimpleAttributeSet();

    public static void install() {
        JTextPane pane = new JTextPane();
        pane.setEditable(false);
        pane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 13));

        JFrame frame = new JFrame(Main.commandName);
        frame.setIconImage(AppIcon.load());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(new JScrollPane(pane));
        frame.setSize(900, 600);
        frame.setLocationRelativeTo(null);
        SwingUtilities.invokeLater(() -> frame.setVisible(true));

        System.setOut(tee(System.out, pane));
        System.setErr(tee(System.err, pane));
    }

    /**
     * A stream that writes to the original stream and, a flush at a time, to the pane.
     */
    private static PrintStream tee(PrintStream original, JTextPane pane) {
        ByteArrayOutputStream toPane = new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                String text = toString(StandardCharsets.UTF_8);
                reset();
                if (!text.isEmpty()) {
                    SwingUtilities.invokeLater(() -> append(pane, text));
                }
            }
        };
        return new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                toPane.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                original.write(b, off, len);
                toPane.write(b, off, len);
            }

            @Override
            public void flush() throws IOException {
                original.flush();
                toPane.flush();
            }
        }, true, StandardCharsets.UTF_8);
    }

    private static void append(JTextPane pane, String text) {
        StyledDocument document = pane.getStyledDocument();
        Matcher escape = ESCAPE.matcher(text);
        int start = 0;
        try {
            while (escape.find()) {
                document.insertString(document.getLength(), text.substring(start, escape.start()), style.copyAttributes());
                if ("m".equals(escape.group(2)) && escape.group(1).matches("[0-9;]*")) {
                    applySgr(escape.group(1));
                }
                start = escape.end();
            }
            document.insertString(document.getLength(), text.substring(start), style.copyAttributes());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        pane.setCaretPosition(document.getLength());
    }

    /**
     * Bold, the eight colours and reset; other codes are ignored.
     */
    private static void applySgr(String codes) {
        for (String code : codes.split(";", -1)) {
            int n = code.isEmpty() ? 0 : Integer.parseInt(code);
            if (n == 0) {
                style = new SimpleAttributeSet();
            } else if (n == 1) {
                StyleConstants.setBold(style, true);
            } else if (n >= 30 && n <= 37) {
                StyleConstants.setForeground(style, COLORS[n - 30]);
            }
        }
    }
}
