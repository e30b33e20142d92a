/*
 * Renders a tool's execution_output content through renderFenced.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * The output of code a tool ran, between fences.
 */
public class ExecutionOutputRenderer extends Renderer {

    ExecutionOutputRenderer() {
        super((m) -> {
            // Both must hold: an author with role tool and content_type execution_output.
            return m.author().isTool() && m.content().isExecutionOutput();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        return renderFenced(output, message);
    }
}
