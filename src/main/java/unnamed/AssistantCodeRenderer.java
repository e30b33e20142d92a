/*
 * Renders code messages from the assistant through renderFenced.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Code the assistant wrote, between fences.
 */
public class AssistantCodeRenderer extends Renderer {

    AssistantCodeRenderer() {
        // Both must hold: an assistant author and content_type code; code from a tool or the user
        // does not match.
        super((m) -> {
            return m.author().isAssistant() && m.content().isCode();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        return renderFenced(output, message);
    }
}
