package unnamed;

import com.martiansoftware.chatkeeper.lib.ChatKeeperArgs;
import com.martiansoftware.openai.chatgpt.types.Conversation;
import com.martiansoftware.openai.chatgpt.types.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Matches the messages that none of its rules match, chiefly user and assistant text, and
 * writes them as paragraphs.
 */
public class ConditionalRenderer extends Renderer {

    private final List<Predicate<Message>> rules;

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
        return renderParagraph(output, message);
    }
}
