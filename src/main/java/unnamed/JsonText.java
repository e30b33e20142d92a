package unnamed;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Text that may hold a JSON document.
 */
public class JsonText {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .enable(DeserializationFeature.FAIL_ON_TRAILING_TOKENS);

    private final String text;

    public JsonText(String text) {
        this.text = text;
    }

    /**
     * True when the trimmed text is a JSON object or array and nothing else.
     */
    public boolean isJson() {
        try {
            return MAPPER.readTree(text.trim()).isContainerNode();
        } catch (JsonProcessingException e) {
            return false;
        }
    }
}
