package com.martiansoftware.openai.chatgpt.types;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * Who wrote a message: its role (user, assistant, system or tool) and, for tools, a name.
 */
public class Author {

    private final JsonNode node;

    public Author(JsonNode node) {
        this.node = node;
    }

    public String role() {
        return node.path("role").asText();
    }

    public String rawName() {
        return node.path("name").textValue();
    }

    /**
     * The role and the name, as "tool:web.search"; the role alone when there is no name.
     */
    public String realAuthor() {
        return rawName() == null ? role() : role() + ":" + rawName();
    }

    public boolean isTool() {
        return "tool".equals(role());
    }

    public boolean isAssistant() {
        return "assistant".equals(role());
    }

    public boolean isSystem() {
        return "system".equals(role());
    }
}
