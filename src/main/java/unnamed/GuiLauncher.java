package unnamed;

import com.martiansoftware.chatkeeper.lib.CmdAll;
import com.martiansoftware.chatkeeper.lib.LicenseChecker;

import java.nio.file.Path;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import picocli.CommandLine;

/**
 * Runs the keep command from the window, on a background thread, so that what it prints shows
 * in the window.
 */
public class GuiLauncher {

    /**
     * Keeps the export, first asking for it when it is null; cancelled, the program ends.
     */
    public static void launch(Path export) {
        Path chosen = export != null ? export : chooseExport();
        if (chosen == null) {
            System.exit(0);
        }
        // the same licence gate as the command line's
        if (AppMetadata.getInstance().isUpdateUrlMatchesApp() && !LicenseChecker.getInstance().isLicensed()) {
            System.err.println("This is an Adventure Build: it needs a licence, so nothing was kept.");
            return;
        }
        new Thread(() -> {
            try {
                new CommandLine(new CmdAll()).execute("keep", chosen.toString());
                ErrorReporter.flush();
            } catch (ErrorReporter.ExitException e) {
                // the errors are in the window, which stays open
            }
        }, "keep").start();
    }

    private static Path chooseExport() {
        FutureTask<Path> choice = new FutureTask<>(() -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setDialogTitle("Choose a ChatGPT export: its .zip, the folder it unzips to, or conversations.json");
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            chooser.setFileFilter(new FileNameExtensionFilter("ChatGPT export (.zip, conversations.json)", "zip", "json"));
            return chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().toPath() : null;
        });
        SwingUtilities.invokeLater(choice);
        try {
            return choice.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
