/*
 * Writes, as a plain paragraph, the text that a tool named a8km123 sends to the user. Its messages
 * to other recipients don't match here.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * What the reasoning tool tells the user, as a paragraph.
 */
public class ToolRenderer extends Renderer {

    ToolRenderer() {
        super((m) -> {
            // The equals calls start from the literal, so a null name or recipient gives false
            // instead of throwing.
            return m.author().isTool() && "a8km123".equals(m.author().rawName()) && "user".equals(m.recipient());
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        return renderParagraph(output, message);
    }
}
