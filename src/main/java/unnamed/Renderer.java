package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.function.Predicate;

/**
 * Turns the messages it matches into Markdown. RendererChain tries each in turn.
 */
public abstract class Renderer {

    public enum Result { HANDLED }

    private final Predicate<Message> predicate;

    protected Renderer(Predicate<Message> predicate) {
        this.predicate = predicate;
    }

    public boolean matches(Message message) {
        return predicate.test(message);
    }

    public abstract Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs);

    /**
     * Forgets what a renderer remembers of the conversation; most remember nothing.
     */
    public void reset() {
    }

    /**
     * Writes the content text between ``` fences; blank text writes nothing.
     */
    protected static Result renderFenced(ChatOutput output, Message message) {
        if (message.text().isBlank()) {
            Log.debug("not rendering");
        } else {
            output.write("```").flush().write(message.content().text()).flush().write("```").flush();
        }
        return Result.HANDLED;
    }

    /**
     * Writes the content text as a blockquote; blank text writes nothing.
     */
    protected static Result renderQuoted(ChatOutput output, Message message) {
        if (message.text().isBlank()) {
            Log.debug("not rendering");
        } else {
            output.write(MarkdownFormatter.format(message.content().text())).flush();
        }
        return Result.HANDLED;
    }

    /**
     * Writes the content text as a paragraph; blank text writes nothing.
     */
    protected static Result renderParagraph(ChatOutput output, Message message) {
        if (message.text().isBlank()) {
            Log.debug("not rendering");
        } else {
            output.write(message.content().text()).flush();
        }
        return Result.HANDLED;
    }
}
