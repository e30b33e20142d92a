/*
 * Builds the usage text each time it is called, filling every %1$s with Main.commandName; the
 * @|bold ...|@ spans are Jansi markup, and the text block's common indentation is stripped, so the
 * lines start at the margin.
 */
package com.martiansoftware.chatkeeper.lib;

import com.martiansoftware.chatkeeper.Main;

/**
 * The usage text Main prints for -h, in Jansi markup.
 */
public class HelpText {

    public static String usage() {
        return """
                @|bold %1$s|@ turns a ChatGPT data export into one Markdown file per conversation.

                @|bold Usage:|@
                  %1$s keep <export> [<folder>]
                      <export>  the export's .zip, the folder it unzips to, or its conversations.json
                      <folder>  where the Markdown files go (by default a folder beside the export,
                                named after it)
                  %1$s [<export>]
                      opens the window, on a machine with a display
                  %1$s --version
                  %1$s keep --help   for the details
                """.formatted(Main.commandName);
    }
}
