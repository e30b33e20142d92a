/*
 * Starts Main in a child JVM with this JVM's java binary and class path. Its standard output and
 * error go to out.txt and err.txt in the given folder. After waiting up to 60 seconds, it returns
 * the exit code with the text of both files.
 */
package com.martiansoftware.chatkeeper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * One run of Main.main in a child JVM on the test class path, without a display.
 */
public record Run(int exitCode, String out, String err) {

    public static Run main(Path dir, List<String> options, String... args) throws Exception {
        Process process = start(dir, options, args).redirectOutput(dir.resolve("out.txt").toFile())
                .redirectError(dir.resolve("err.txt").toFile()).start();
        // A run that doesn't end in 60 seconds is killed and fails the test instead of hanging the
        // build.
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("the program did not end");
        }
        return new Run(process.exitValue(), Files.readString(dir.resolve("out.txt")), Files.readString(dir.resolve("err.txt")));
    }

    public static Run main(Path dir, String... args) throws Exception {
        return main(dir, List.of(), args);
    }

    /**
     * The child JVM's command; headless unless the options name java.awt.headless.
     */
    public static ProcessBuilder start(Path dir, List<String> options, String... args) {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path")));
        // WindowTest overrides this default with -Djava.awt.headless=false.
        if (options.stream().noneMatch(option -> option.startsWith("-Djava.awt.headless"))) {
            command.add("-Djava.awt.headless=true");
        }
        command.addAll(options);
        // JVM options must come before the main class name, and everything after it goes to Main
        // as arguments.
        command.add(Main.class.getName());
        command.addAll(List.of(args));
        return new ProcessBuilder(command).directory(dir.toFile());
    }
}
