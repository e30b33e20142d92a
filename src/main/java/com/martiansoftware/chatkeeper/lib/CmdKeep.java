/*
 * Reads an export's conversations, makes the output folder, and writes one Markdown file per
 * conversation through the shared RendererChain. Only a failure to read the export or to make the
 * folder stops call(), which reports it and returns 1. A conversation that fails is reported under
 * its title and skipped, and the rest are still written, since ErrorReporter only holds reports
 * until its flush.
 */
package com.martiansoftware.chatkeeper.lib;

import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import picocli.CommandLine.Command;
import picocli.CommandLine.Mixin;

import unnamed.ChatOutput;
import unnamed.ErrorReporter;
import unnamed.RendererChain;

/**
 * Writes one Markdown file per conversation of an export.
 */
@Command(name = "keep", mixinStandardHelpOptions = true,
        description = "Writes one Markdown file per conversation of a ChatGPT data export.")
public class CmdKeep implements Callable<Integer> {

    private static final String NO_CONVERSATIONS = "no conversations.json in the export";

    @Mixin
    private ChatKeeperArgs args;

    @Override
    public Integer call() {
        List<Conversation> conversations;
        Path folder = args.folder();
        try {
            conversations = read(args.export());
            // The folder is made only after the export has been read, so a bad export leaves no
            // empty folder; a failure here is still reported under the export's path.
            Files.createDirectories(folder);
        } catch (IOException e) {
            ErrorReporter.report(e, args.export().toString(), 1);
            return 1;
        }

        RendererChain chain = Services.ENTRY.rendererChain();
        // Holds the lower-cased names used in this run, so fileName tells titles apart regardless
        // of case.
        Set<String> names = new HashSet<>();
        int kept = 0;
        for (Conversation conversation : conversations) {
            chain.reset();
            // A blank title is written and named as Untitled, but the error report below uses the
            // raw title.
            String title = conversation.title().isBlank() ? "Untitled" : conversation.title();
            Path file = folder.resolve(fileName(title, names));
            // The default open options truncate an existing file, so a rerun into the same folder
            // overwrites files of the same name.
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                writer.write("# " + title + "\n");
                String lastRole = null;
                for (Message message : conversation.messages()) {
                    // Each message renders on its own, so one that writes nothing leaves no gap,
                    // and a heading comes before each kept message whose author's role changes.
                    StringWriter rendered = new StringWriter();
                    chain.render(new ChatOutput(rendered), message, conversation, args);
                    if (!rendered.toString().isEmpty()) {
                        String role = message.author().role();
                        if (!role.equals(lastRole)) {
                            // The role with its first letter upper-cased: assistant gives ##
                            // Assistant.
                            writer.write("\n## " + role.substring(0, 1).toUpperCase() + role.substring(1) + "\n");
                            lastRole = role;
                        }
                        writer.write("\n" + rendered);
                    }
                }
                // Counts only conversations whose whole file was written and closed without an
                // exception.
                kept++;
            } catch (Exception e) {
                ErrorReporter.report(e, conversation.title(), 1);
            }
        }
        System.out.println("Kept " + kept + " conversations in " + folder);
        return 0;
    }

    /**
     * Reads conversations.json from a .zip, from the folder the export unzips to, or from the
     * file itself.
     */
    private static List<Conversation> read(Path export) throws IOException {
        if (!Files.exists(export)) {
            throw new FileNotFoundException("no such file or folder");
        }
        // The .zip test ignores case, so EXPORT.ZIP is opened as a zip; a folder, or a file with
        // any other name, is read as the JSON itself.
        if (Files.isDirectory(export) || !export.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip")) {
            Path json = Files.isDirectory(export) ? export.resolve("conversations.json") : export;
            if (!Files.exists(json)) {
                throw new FileNotFoundException(NO_CONVERSATIONS);
            }
            try (InputStream in = Files.newInputStream(json)) {
                return Conversation.readAll(in);
            }
        }
        try (ZipFile zip = new ZipFile(export.toFile())) {
            // Takes conversations.json at the archive's root or in any folder of it, the first
            // such entry in the archive's order.
            ZipEntry entry = zip.stream()
                    .filter(e -> e.getName().equals("conversations.json") || e.getName().endsWith("/conversations.json"))
                    .findFirst()
                    .orElseThrow(() -> new FileNotFoundException(NO_CONVERSATIONS));
            try (InputStream in = zip.getInputStream(entry)) {
                return Conversation.readAll(in);
            }
        }
    }

    /**
     * The title as a file name: characters a file name can't hold become _, and a name already
     * used in this run gets " (2)", " (3)"...
     */
    private static String fileName(String title, Set<String> names) {
        String base = title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
        String name = base;
        // Titles Notes, notes and NOTES give Notes.md, notes (2).md and NOTES (3).md, since each
        // try is checked lower-cased.
        for (int n = 2; !names.add(name.toLowerCase(Locale.ROOT)); n++) {
            name = base + " (" + n + ")";
        }
        return name + ".md";
    }
}
