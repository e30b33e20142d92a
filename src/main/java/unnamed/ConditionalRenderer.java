package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Matches the messages that none of its rules match, chiefly user and assistant text, and
 * writes them as paragraphs under a heading for each change of author role.
 */
public class ConditionalRenderer extends Renderer {

    private final List<Predicate<Message>> rules;
    private String lastRole;

    ConditionalRenderer() {
        this(new ArrayList<>());
    }

    private ConditionalRenderer(List<Predicate<Message>> rules) {
        super((m) -> rules.stream().noneMatch(rule -> rule.test(m)));
        this.rules = rules;
    }

    public void addRule(Predicate<Message> rule) {
        rules.add(rule);
    }

    @Override
    public Result render(ChatOutput output, Message message, Conversation conv, ChatKeeperArgs chatKeeperArgs) {
        if (message.text().isBlank()) {
            Log.debug("not rendering");
            return Result.HANDLED;
        }
        String role = message.author().role();
        if (!role.equals(lastRole)) {
            output.writeLine("## %s", role.substring(0, 1).toUpperCase() + role.substring(1)).writeLine("");
            lastRole = role;
        }
        return renderParagraph(output, message);
    }

    @Override
    public void reset() {
        lastRole = null;
    }
}
