/*
 * Quotes system text content as a blockquote. SystemRenderer also matches every system message but
 * writes nothing, so which one wins depends on where each sits in RendererChain.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * System text, as a blockquote.
 */
public class SystemTextRenderer extends Renderer {

    SystemTextRenderer() {
        super((m) -> {
            return m.author().isSystem() && m.content().isText();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        return renderQuoted(output, message);
    }
}
