/*
 * Runs the keep command in a child JVM through Run, against exports that Exports writes into a
 * fresh temporary folder. Each test then checks the exit code, the summary on standard output and
 * the Markdown files written. The cases cover a JSON export with a branch that is dropped, a zip
 * export with clashing and blank titles, help and version, each error exit code, and one
 * conversation failing while the others are kept.
 */
package com.martiansoftware.chatkeeper;

import static com.martiansoftware.chatkeeper.Exports.conversation;
import static com.martiansoftware.chatkeeper.Exports.message;
import static com.martiansoftware.chatkeeper.Exports.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line, run through Main as a user runs it.
 */
class KeepTest {

    @TempDir
    Path dir;

    /**
     * The replace adds a node to the mapping whose parent is the first message. It is not on the
     * chain from current_node back to root, so the expected file has no "An abandoned answer".
     */
    static final String TRIP = conversation("Trip: Rome/Paris",
            text("user", "Rome or Paris?"), text("assistant", "Both."), text("user", "Thanks"))
            // a branch the user left: not kept
            .replace("\"mapping\": {", "\"mapping\": {\"old\": {\"parent\": \"Trip:-Rome/Paris-0\", \"message\": {\"id\": \"old\", "
                    + text("assistant", "An abandoned answer") + "}},\n");

    /**
     * An assistant code message to python and the tool's execution output. Both are expected
     * between ``` fences, with a Tool heading before the output.
     */
    static final String CODE = conversation("Code",
            text("user", "Plot it"),
            message("assistant", null, "python", "{\"content_type\": \"code\", \"text\": \"print(42)\"}"),
            message("tool", "python", "all", "{\"content_type\": \"execution_output\", \"text\": \"42\"}"),
            text("assistant", "Done."));

    @Test
    void keepWritesOneMarkdownFilePerConversationBesideTheExport() throws Exception {
        Exports.write(dir, TRIP, CODE);

        Run run = Run.main(dir, "keep", "conversations.json");

        assertEquals(0, run.exitCode(), run.err());
        // With no folder argument, the export conversations.json gives the output folder
        // conversations beside it.
        assertEquals("Kept 2 conversations in conversations", run.out().strip());
        // The title's ':' and '/' each become '_' in the file name, while the heading keeps the
        // title as given.
        assertEquals("""
                # Trip: Rome/Paris

                ## User

                Rome or Paris?

                ## Assistant

                Both.

                ## User

                Thanks
                """, Files.readString(dir.resolve("conversations/Trip_ Rome_Paris.md")));
        assertEquals("""
                # Code

                ## User

                Plot it

                ## Assistant

                ```
                print(42)
                ```

                ## Tool

                ```
                42
                ```

                ## Assistant

                Done.
                """, Files.readString(dir.resolve("conversations/Code.md")));
    }

    @Test
    void keepReadsAZipIntoTheNamedFolderGivingEachFileItsOwnName() throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(dir.resolve("export.zip")))) {
            zip.putNextEntry(new ZipEntry("conversations.json"));
            zip.write(("[" + conversation("Same", text("user", "one")) + "," + conversation("Same", text("user", "two"))
                    + "," + conversation(" ", text("user", "three")) + "]").getBytes());
        }

        Run run = Run.main(dir, "keep", "export.zip", "notes");

        assertEquals(0, run.exitCode(), run.err());
        assertEquals("Kept 3 conversations in notes", run.out().strip());
        try (Stream<Path> files = Files.list(dir.resolve("notes"))) {
            // The second conversation titled Same gets the suffix " (2)", and the blank title " "
            // becomes Untitled. The names are sorted because the listing order is not specified.
            assertEquals(List.of("Same (2).md", "Same.md", "Untitled.md"), files.map(f -> f.getFileName().toString()).sorted().toList());
        }
        assertTrue(Files.readString(dir.resolve("notes/Same (2).md")).endsWith("two\n"));
        assertTrue(Files.readString(dir.resolve("notes/Untitled.md")).startsWith("# Untitled\n"));
    }

    @Test
    void helpAndVersion() throws Exception {
        Run help = Run.main(dir, "-h");
        assertEquals(0, help.exitCode());
        assertTrue(help.out().contains("chatkeeper keep <export> [<folder>]"), help.out());

        Run version = Run.main(dir, "--version");
        assertEquals(0, version.exitCode());
        assertTrue(version.out().startsWith("chatkeeper "), version.out());
    }

    @Test
    void errorsEndWithTheirCodes() throws Exception {
        // Exit code 1 is for a missing export or a missing conversations.json, 2 for a
        // command-line usage error, and 5 for an exception the command does not catch.
        Run missing = Run.main(dir, "keep", "missing.zip");
        assertEquals(1, missing.exitCode());
        assertEquals("error: missing.zip: no such file or folder", missing.err().strip());

        Files.createDirectory(dir.resolve("empty"));
        Run noJson = Run.main(dir, "keep", "empty");
        assertEquals(1, noJson.exitCode());
        assertEquals("error: empty: no conversations.json in the export", noJson.err().strip());

        Run noExport = Run.main(dir, "keep");
        assertEquals(2, noExport.exitCode());
        assertTrue(noExport.err().startsWith("Missing required parameter: '<export>'"), noExport.err());

        // a root has no name to give the folder: the command fails, reported as uncaught
        Run root = Run.main(dir, "keep", "/");
        assertEquals(5, root.exitCode());
        assertTrue(root.err().contains("error: Cannot invoke"), root.err());
    }

    @Test
    void aConversationThatFailsIsReportedAndTheOthersAreKept() throws Exception {
        // A 300-character title is longer than most file systems allow for a name. The error is
        // reported under that title and the run exits with 1, while the conversation after it is
        // still kept.
        String tooLong = "x".repeat(300);
        Exports.write(dir, conversation(tooLong, text("user", "lost")), CODE);

        Run run = Run.main(dir, "keep", "conversations.json", "out");

        assertEquals(1, run.exitCode());
        assertTrue(run.err().startsWith("error: " + tooLong + ": "), run.err());
        assertEquals("Kept 1 conversations in out", run.out().strip());
        assertTrue(Files.exists(dir.resolve("out/Code.md")));
    }
}
