/*
 * Reads each field from the wrapped JSON node when asked. Through path(), an absent field gives
 * id() an empty string and recipient() null, and author() and content() make a new wrapper on each
 * call.
 */
package com.martiansoftware.openai.chatgpt.types;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * One message of a conversation.
 */
public class Message {

    private final JsonNode node;

    public Message(JsonNode node) {
        this.node = node;
    }

    public String id() {
        return node.path("id").asText();
    }

    public Author author() {
        return new Author(node.path("author"));
    }

    public Content content() {
        return new Content(node.path("content"));
    }

    public String recipient() {
        return node.path("recipient").textValue();
    }

    public String text() {
        return content().text();
    }
}
