package com.martiansoftware.chatkeeper.lib;

import java.nio.file.Path;

import picocli.CommandLine.Parameters;

/**
 * The arguments of the keep command, handed on to the renderers.
 */
public class ChatKeeperArgs {

    @Parameters(index = "0", paramLabel = "<export>",
            description = "the export's .zip, the folder it unzips to, or its conversations.json")
    private Path export;

    @Parameters(index = "1", arity = "0..1", paramLabel = "<folder>",
            description = "where the Markdown files go; by default a folder beside the export, named after it")
    private Path folder;

    public Path export() {
        return export;
    }

    /**
     * The folder given, else one beside the export named after it less its extension.
     */
    public Path folder() {
        if (folder != null) {
            return folder;
        }
        String name = export.getFileName().toString();
        int dot = name.lastIndexOf('.');
        return export.resolveSibling(dot > 0 ? name.substring(0, dot) : name);
    }
}
