/*
 * Matches tool messages of content_type computer_output and renders them as nothing.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Computer output: nothing is written; this only keeps it from the fallback.
 */
public class ComputerOutputRenderer extends Renderer {

    ComputerOutputRenderer() {
        super((m) -> {
            return m.author().isTool() && m.content().isComputerOutput();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        // Returns HANDLED with nothing written, and CmdKeep writes a message, with any role
        // heading for it, only when its rendering is non-empty.
        Log.debug("not rendering");
        return Result.HANDLED;
    }
}
