package com.martiansoftware.chatkeeper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Small ChatGPT exports for the tests, written as the export's conversations.json holds them.
 */
public class Exports {

    /**
     * A conversation whose messages follow each other from the root to current_node.
     */
    public static String conversation(String title, String... messages) {
        StringBuilder mapping = new StringBuilder("\"root\": {\"parent\": null, \"message\": null}");
        String parent = "root";
        for (int i = 0; i < messages.length; i++) {
            String id = title.replace(' ', '-') + "-" + i;
            mapping.append(",\n\"%s\": {\"parent\": \"%s\", \"message\": {\"id\": \"%s\", %s}}".formatted(id, parent, id, messages[i]));
            parent = id;
        }
        return "{\"title\": \"%s\", \"current_node\": \"%s\", \"mapping\": {%s}}".formatted(title, parent, mapping);
    }

    public static String message(String role, String name, String recipient, String content) {
        return "\"author\": {\"role\": \"%s\", \"name\": %s}, \"recipient\": \"%s\", \"content\": %s"
                .formatted(role, name == null ? "null" : "\"" + name + "\"", recipient, content);
    }

    /**
     * A message whose content is text with one part.
     */
    public static String text(String role, String name, String recipient, String text) {
        return message(role, name, recipient, "{\"content_type\": \"text\", \"parts\": [\"%s\"]}".formatted(text));
    }

    public static String text(String role, String text) {
        return text(role, null, "all", text);
    }

    public static Path write(Path dir, String... conversations) throws IOException {
        return Files.writeString(dir.resolve("conversations.json"), "[" + String.join(",\n", conversations) + "]");
    }
}
