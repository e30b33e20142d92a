/*
 * Hands browser output to renderQuoted.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * What the browser tool showed or quoted, as a blockquote.
 */
public class BrowserRenderer extends Renderer {

    BrowserRenderer() {
        super((m) -> {
            // By precedence this matches a tool message whose content is a tether browsing display
            // or tether quote from any tool, or a system error only from the tool named browser.
            return m.author().isTool() && ("browser".equals(m.author().rawName()) && m.content().isSystemError() || m.content().isTetherBrowsingDisplay() || m.content().isTetherQuote());
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        return renderQuoted(output, message);
    }
}
