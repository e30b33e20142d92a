/*
 * Quotes the content text of a tool's system error message as a Markdown blockquote through
 * renderQuoted. Blank text is only logged, and the message still counts as handled.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * A tool's system error, as a blockquote.
 */
public class SystemErrorRenderer extends Renderer {

    SystemErrorRenderer() {
        super((m) -> {
            return m.author().isTool() && m.content().isSystemError();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        return renderQuoted(output, message);
    }
}
