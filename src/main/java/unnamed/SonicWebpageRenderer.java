/*
 * Renders a tool message whose content is a sonic webpage by quoting its content text as a
 * Markdown blockquote, one "> " line per text line; blank text writes nothing.
 */
package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

/**
 * A web page a tool read, as a blockquote.
 */
public class SonicWebpageRenderer extends Renderer {

    SonicWebpageRenderer() {
        super((m) -> {
            return m.author().isTool() && m.content().isSonicWebpage();
        });
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        return renderQuoted(output, message);
    }
}
