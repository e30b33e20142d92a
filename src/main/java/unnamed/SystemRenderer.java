package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * Other system messages: nothing is written; this only keeps them from the fallback.
 */
public class SystemRenderer extends Renderer {

    SystemRenderer() {
        super((m) -> {
            return m.author().isSystem();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        Log.debug("not rendering");
        return Result.HANDLED;
    }
}
