package com.martiansoftware.openai.chatgpt.types;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a message, told apart by its content_type.
 */
public class Content {

    private final JsonNode node;

    public Content(JsonNode node) {
        this.node = node;
    }

    private boolean isType(String contentType) {
        return contentType.equals(node.path("content_type").textValue());
    }

    public boolean isText() {
        return isType("text");
    }

    public boolean isStderr() {
        return isType("stderr");
    }

    public boolean isMultiModalText() {
        return isType("multimodal_text");
    }

    public boolean isCode() {
        return isType("code");
    }

    public boolean isSystemError() {
        return isType("system_error");
    }

    public boolean isTetherBrowsingDisplay() {
        return isType("tether_browsing_display");
    }

    public boolean isTetherQuote() {
        return isType("tether_quote");
    }

    public boolean isExecutionOutput() {
        return isType("execution_output");
    }

    public boolean isSonicWebpage() {
        return isType("sonic_webpage");
    }

    public boolean isThoughts() {
        return isType("thoughts");
    }

    public boolean isComputerOutput() {
        return isType("computer_output");
    }

    /**
     * The string entries of parts joined by newlines (images and other parts are left out), else
     * the content of each thought joined by blank lines, else the text field, else the result
     * field, else "".
     */
    public String text() {
        if (node.path("parts").isArray()) {
            List<String> parts = new ArrayList<>();
            node.path("parts").forEach(part -> {
                if (part.isTextual()) {
                    parts.add(part.textValue());
                }
            });
            return String.join("\n", parts);
        }
        if (node.path("thoughts").isArray()) {
            List<String> thoughts = new ArrayList<>();
            node.path("thoughts").forEach(thought -> thoughts.add(thought.path("content").asText()));
            return String.join("\n\n", thoughts);
        }
        if (node.path("text").isTextual()) {
            return node.path("text").textValue();
        }
        return node.path("result").asText("");
    }
}
