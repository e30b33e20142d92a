package com.martiansoftware.openai.chatgpt.types;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One element of the export's conversations.json array.
 */
public class Conversation {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode node;

    public Conversation(JsonNode node) {
        this.node = node;
    }

    /**
     * Reads every conversation of a conversations.json stream.
     */
    public static List<Conversation> readAll(InputStream in) throws IOException {
        List<Conversation> result = new ArrayList<>();
        for (JsonNode conversation : MAPPER.readTree(in)) {
            result.add(new Conversation(conversation));
        }
        return result;
    }

    public String title() {
        return node.path("title").asText("");
    }

    /**
     * The messages of the branch the user last saw: from current_node up the parent links to the
     * root, in the order they were written. Nodes without a message are skipped.
     */
    public List<Message> messages() {
        JsonNode mapping = node.path("mapping");
        List<Message> result = new ArrayList<>();
        for (String id = node.path("current_node").textValue(); id != null; ) {
            JsonNode entry = mapping.path(id);
            if (!entry.path("message").isMissingNode() && !entry.path("message").isNull()) {
                result.add(new Message(entry.path("message")));
            }
            id = entry.path("parent").textValue();
        }
        Collections.reverse(result);
        return result;
    }
}
