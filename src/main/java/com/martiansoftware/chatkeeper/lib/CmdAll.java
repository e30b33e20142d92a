package com.martiansoftware.chatkeeper.lib;

import picocli.CommandLine.Command;
import picocli.CommandLine.IVersionProvider;

/**
 * The top command. It runs nothing itself, so picocli asks for a subcommand.
 */
@Command(name = CmdAll.NAME, mixinStandardHelpOptions = true, versionProvider = CmdAll.Version.class,
        subcommands = CmdKeep.class,
        description = "Turns a ChatGPT data export into one Markdown file per conversation.")
public class CmdAll {

    static final String NAME = "chatkeeper";

    /**
     * The command's name and the jar's Implementation-Version.
     */
    static class Version implements IVersionProvider {
        @Override
        public String[] getVersion() {
            String version = CmdAll.class.getPackage().getImplementationVersion();
            return new String[]{NAME + " " + (version == null ? "(not built as a jar)" : version)};
        }
    }
}
