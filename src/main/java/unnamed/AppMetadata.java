/*
 * Builds one shared metadata object whose values are all computed once, while the class is
 * initialized, from three fixed seed strings. Each seed goes through its own byte-mixing routine.
 * The routine pads the seed by repeating it, then fills a fixed-size output array one byte per
 * step, using seed bytes picked by computed indexes. The home string is parsed as an offset
 * date-time to give the release date, and the update string is stored as it is. The app-name
 * string is used only to test, ignoring case, whether the update string contains it. Callers reach
 * the stored results through getInstance and the getters, which compute nothing themselves.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Function;

/**
 * Only one object exists, because the constructor is private and the single instance is built
 * eagerly in the static field below. All of its derived fields are final and are set during that
 * one construction.
 */
public class AppMetadata {

    private final Properties properties = new Properties();

    /**
     * Created when the class is initialized, which the JVM does once under its initialization
     * lock, so every call to getInstance returns this same object. While the constructor runs,
     * this field is still null, so no instance initializer may call getInstance.
     */
    private static final AppMetadata instance = new AppMetadata();
    /**
     * This is the first derived field to run. parseReleaseDate returns null for text that is not
     * a date-time with an offset, and this Optional is then empty. Changing the home seed or its
     * mixing steps changes this value too.
     */
    private final Optional<Instant> releaseDate = Optional.ofNullable(parseReleaseDate());
    /**
     * decodeUpdateUrl returns either an empty string or a new String, never null, so this Optional
     * is always present. An empty result would still give a present Optional holding an empty
     * string.
     */
    private final Optional<String> updateUrl = Optional.ofNullable(decodeUpdateUrl());
    /**
     * This line must stay below updateUrl, because instance fields initialize in the order they
     * are written. If it came first, updateUrl would still be null and the map call would throw
     * NullPointerException. Both sides are lowercased before contains, so the test ignores case.
     * decodeAppName runs here at construction and its result is not kept. If the decoded name were
     * empty, contains would return true for any update string.
     */
    private final boolean updateUrlMatchesApp = updateUrl.map(value -> value.toLowerCase().contains(decodeAppName().toLowerCase())).orElse(false);

    /**
     * Private, so only the static field can create the object; the field initializers above run
     * here in their written order.
     */
    private AppMetadata() {}

    // Derives a fixed string from the seed text by mixing its bytes.
    private String decodeAppName() {
        // The lambda is cast to Function so that it can be applied inline, once, to the seed given
        // at the end. The result comes from at most nine bytes, one per guarded step below.
        return ((Function<String, String>) input -> {
            // An empty seed returns an empty result at once. Every fixed index below needs at
            // least ten bytes, and only the padding of a non-empty seed supplies them.
            if (input.isEmpty()) {
                return "";
            } else {
                // The builder starts with the seed, so the original characters keep their
                // positions from zero up to the seed length minus one.
                StringBuilder builder = new StringBuilder(input);
                // Pads by repeating the seed from its start until it has ten characters, which is
                // the highest fixed index read below plus one. For example, a three-character seed
                // gets the characters at positions 0, 1, 2, 0, 1, 2, 0 appended in turn (length %
                // 3). The ten-character seed passed here already has this length, so the loop body
                // does not run.
                for (int length = input.length(); length < 10; length++) {
                    builder.append(input.charAt(length % input.length()));
                }
                // For an ASCII seed, UTF-8 gives one byte per character. Other characters take
                // more bytes, which only makes the array longer, so the fixed indexes stay in
                // range.
                final byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
                // Nine output bytes, so the string built at the end is decoded from exactly this
                // many bytes.
                byte[] out = new byte[9];
                // count is both the next write position and the number of bytes written so far;
                // each step increments it just after writing.
                int count = 0;
                // bytes holds at least ten entries and out holds nine, so limit is nine and each
                // of the nine guarded steps writes one byte. The guards only come into play if the
                // two array sizes are changed.
                int limit = Math.min(bytes.length, out.length);
                if (count < limit) {
                    // Every step follows the same pattern. Two seed bytes are changed by adding or
                    // XORing a constant and masked to 0..255, then taken modulo the array length
                    // to give the indexes x and y. The byte at x is XORed with a constant and the
                    // byte at y is shifted. Their sum plus a third constant, masked to eight bits,
                    // is the output byte. For example, if bytes[0] were 40, then a = (40 + 226) &
                    // 0xff = 10, and with ten bytes x = 0.
                    final int a = ((bytes[0] & 0xff) + 226) & 0xff;
                    // XOR with 0 leaves the byte unchanged, so b is simply the value of bytes[2].
                    final int b = (bytes[2] & 0xff) ^ 0;
                    // a is at most 255 and the array has ten bytes, so x falls in 0..9; for
                    // example, a = 123 gives x = 3.
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 185;
                    // rotateLeft works on a 32-bit int, so for a value under 256 and a shift under
                    // 8 no bit wraps back to the low end. After the mask, this is a plain left
                    // shift that drops the top bits. For example, 200 rotated by 1 is 400, and 400
                    // & 0xff = 144.
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    // The sum can reach three times 255, and the mask keeps only its low eight
                    // bits. For example, c = 200 and d = 100 give 200 + 100 + 184 = 484, and 484 &
                    // 0xff = 228.
                    final int e = (c + d + 184) & 0xff;
                    // Narrowing to byte stores the values 128..255 as negative bytes, and the
                    // UTF-8 decoder at the end treats these as non-ASCII bytes.
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[4] & 0xff) + 206) & 0xff;
                    final int b = (bytes[1] & 0xff) ^ 80;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 201;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 104) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[6] & 0xff) + 236) & 0xff;
                    final int b = (bytes[2] & 0xff) ^ 156;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 162;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 172) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[0] & 0xff) + 214) & 0xff;
                    // bytes[9] is the last position the ten-character padding guarantees; any
                    // higher fixed index would throw ArrayIndexOutOfBoundsException.
                    final int b = (bytes[9] & 0xff) ^ 42;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 109;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 53) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[5] & 0xff) + 5) & 0xff;
                    final int b = (bytes[2] & 0xff) ^ 141;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 230;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 171) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[4] & 0xff) + 15) & 0xff;
                    final int b = (bytes[0] & 0xff) ^ 49;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 140;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 229) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[0] & 0xff) + 133) & 0xff;
                    final int b = (bytes[3] & 0xff) ^ 225;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 204;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 166) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[4] & 0xff) + 98) & 0xff;
                    final int b = (bytes[9] & 0xff) ^ 221;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 82;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 7) & 0xff;
                    final int e = (c + d + 204) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[8] & 0xff) + 233) & 0xff;
                    final int b = (bytes[0] & 0xff) ^ 111;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 56;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 88) & 0xff;
                    out[count++] = (byte) e;
                }
                // This constructor replaces any output bytes that are not valid UTF-8 with U+FFFD,
                // so the string's length can differ from nine. The same nine bytes always give the
                // same string.
                return new String(out, StandardCharsets.UTF_8);
            }
        }).apply("ChatKeeper");
    }

    /**
     * Empty when the home string does not parse. The value is fixed at construction, so repeated
     * calls return the same Optional.
     */
    public Optional<Instant> getReleaseDate() {
        return releaseDate;
    }

    /**
     * Always present, since the decoder never returns null, so callers that need a non-empty value
     * must check the string itself.
     */
    public Optional<String> getUpdateUrl() {
        return updateUrl;
    }

    /**
     * Fixed at construction from one comparison of the decoded update and app-name strings; later
     * calls do not recompute it.
     */
    public boolean isUpdateUrlMatchesApp() {
        return updateUrlMatchesApp;
    }

    // Derives a fixed string from the seed text by mixing its bytes.
    private String decodeUpdateUrl() {
        // Uses the same scheme as decodeAppName with a 56-character pad and 29 output bytes. The
        // constants and index pairs differ in each step, so each output byte depends on its own
        // pair of seed positions.
        return ((Function<String, String>) input -> {
            if (input.isEmpty()) {
                return "";
            } else {
                StringBuilder builder = new StringBuilder(input);
                // The seed given below has 51 characters, so this loop appends the characters at
                // positions 0 to 4 (51 % 51 through 55 % 51) to reach 56. Index 55 is the highest
                // one read below.
                for (int length = input.length(); length < 56; length++) {
                    builder.append(input.charAt(length % input.length()));
                }
                final byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
                // Twenty-nine output bytes, and the 29 guarded steps below fill them in order.
                byte[] out = new byte[29];
                int count = 0;
                // bytes has 56 entries, so limit is 29 and all 29 steps write.
                int limit = Math.min(bytes.length, out.length);
                if (count < limit) {
                    // a lies in 0..255, so x = a % 56 can pick any of the 56 positions, including
                    // the padded ones at 51 to 55.
                    final int a = ((bytes[44] & 0xff) + 11) & 0xff;
                    final int b = (bytes[26] & 0xff) ^ 48;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 16;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 122) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[28] & 0xff) + 134) & 0xff;
                    final int b = (bytes[16] & 0xff) ^ 142;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 206;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 7) & 0xff;
                    final int e = (c + d + 129) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[52] & 0xff) + 38) & 0xff;
                    final int b = (bytes[49] & 0xff) ^ 203;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 89;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    final int e = (c + d + 241) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[35] & 0xff) + 151) & 0xff;
                    final int b = (bytes[17] & 0xff) ^ 17;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 234;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 177) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[15] & 0xff) + 225) & 0xff;
                    final int b = (bytes[28] & 0xff) ^ 220;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 209;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 252) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[44] & 0xff) + 231) & 0xff;
                    final int b = (bytes[15] & 0xff) ^ 147;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 79;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 2) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[40] & 0xff) + 249) & 0xff;
                    final int b = (bytes[1] & 0xff) ^ 147;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 198;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 26) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[3] & 0xff) + 166) & 0xff;
                    final int b = (bytes[23] & 0xff) ^ 232;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 67;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 232) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[7] & 0xff) + 203) & 0xff;
                    final int b = (bytes[27] & 0xff) ^ 145;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 112;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 195) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[1] & 0xff) + 22) & 0xff;
                    final int b = (bytes[2] & 0xff) ^ 124;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 194;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 205) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[35] & 0xff) + 20) & 0xff;
                    final int b = (bytes[36] & 0xff) ^ 160;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 85;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 192) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[29] & 0xff) + 78) & 0xff;
                    final int b = (bytes[40] & 0xff) ^ 148;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 250;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 217) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[26] & 0xff) + 196) & 0xff;
                    final int b = (bytes[39] & 0xff) ^ 117;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 194;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 7) & 0xff;
                    final int e = (c + d + 42) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[39] & 0xff) + 106) & 0xff;
                    final int b = (bytes[47] & 0xff) ^ 209;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 54;
                    // A shift of 0 leaves the byte as it is, so d is just the byte at y; the same
                    // holds in every other step with a zero shift.
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 0) & 0xff;
                    final int e = (c + d + 188) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[52] & 0xff) + 71) & 0xff;
                    final int b = (bytes[25] & 0xff) ^ 2;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 43;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 0) & 0xff;
                    final int e = (c + d + 191) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[6] & 0xff) + 8) & 0xff;
                    // XOR with 255 flips all eight bits of the byte, so b still lies in 0..255.
                    final int b = (bytes[36] & 0xff) ^ 255;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 192;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 130) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[1] & 0xff) + 8) & 0xff;
                    final int b = (bytes[2] & 0xff) ^ 204;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 10;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 43) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[34] & 0xff) + 226) & 0xff;
                    final int b = (bytes[30] & 0xff) ^ 220;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 54;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 239) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[22] & 0xff) + 233) & 0xff;
                    final int b = (bytes[16] & 0xff) ^ 182;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 236;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 68) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[10] & 0xff) + 113) & 0xff;
                    // bytes[55] is the last padded position, which is why the padding loop runs up
                    // to 56.
                    final int b = (bytes[55] & 0xff) ^ 47;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 228;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 74) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[27] & 0xff) + 17) & 0xff;
                    final int b = (bytes[6] & 0xff) ^ 74;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 55;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 0) & 0xff;
                    final int e = (c + d + 165) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[21] & 0xff) + 87) & 0xff;
                    final int b = (bytes[38] & 0xff) ^ 121;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 89;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 7) & 0xff;
                    final int e = (c + d + 113) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[9] & 0xff) + 178) & 0xff;
                    final int b = (bytes[6] & 0xff) ^ 73;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 134;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 182) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[32] & 0xff) + 99) & 0xff;
                    final int b = (bytes[9] & 0xff) ^ 187;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 3;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 0) & 0xff;
                    final int e = (c + d + 197) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[2] & 0xff) + 150) & 0xff;
                    final int b = (bytes[6] & 0xff) ^ 74;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 18;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 129) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[9] & 0xff) + 241) & 0xff;
                    final int b = (bytes[37] & 0xff) ^ 70;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 70;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 179) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[39] & 0xff) + 108) & 0xff;
                    final int b = (bytes[29] & 0xff) ^ 167;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 156;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 121) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[21] & 0xff) + 161) & 0xff;
                    final int b = (bytes[27] & 0xff) ^ 52;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 141;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 172) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[26] & 0xff) + 43) & 0xff;
                    final int b = (bytes[0] & 0xff) ^ 249;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 47;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 81) & 0xff;
                    out[count++] = (byte) e;
                }
                // As in decodeAppName, invalid UTF-8 sequences among the 29 bytes become U+FFFD.
                return new String(out, StandardCharsets.UTF_8);
            }
        }).apply("https://vendor.example/chatkeeper/check-for-updates");
    }

    /**
     * Called once, from the releaseDate initializer; it runs the home decoder again instead of
     * reusing an earlier result.
     */
    private Instant parseReleaseDate() {
        // The text must be in ISO offset date-time form, with a date, a time and a zone offset.
        // Otherwise there is no release date.
        try {
            // toInstant applies the parsed offset, so the result is a point on the UTC timeline
            // and the offset itself is not kept. For example, 10:00 at +02:00 becomes 08:00Z.
            return OffsetDateTime.parse(getHomeUrl()).toInstant();
        } catch (DateTimeParseException e) {
            // Only DateTimeParseException is caught, and Optional.ofNullable on the field turns
            // this null into an empty Optional.
            return null;
        }
    }

    // Derives a fixed string from the seed text by mixing its bytes.
    public String getHomeUrl() {
        // Public and recomputed on every call, so each call builds a new string. Here, 25 output
        // bytes are drawn from a 27-byte padded array.
        return ((Function<String, String>) input -> {
            if (input.isEmpty()) {
                return "";
            } else {
                StringBuilder builder = new StringBuilder(input);
                // The seed below has 22 characters, so the characters at positions 0 to 4 are
                // appended (22 % 22 through 26 % 22) to reach 27. That matches the highest fixed
                // index read below, 26.
                for (int length = input.length(); length < 27; length++) {
                    builder.append(input.charAt(length % input.length()));
                }
                final byte[] bytes = builder.toString().getBytes(StandardCharsets.UTF_8);
                // Twenty-five output bytes, and the 25 guarded steps below fill them in order.
                byte[] out = new byte[25];
                int count = 0;
                // bytes has 27 entries, so limit is 25 and all 25 steps write.
                int limit = Math.min(bytes.length, out.length);
                if (count < limit) {
                    // Index 26 is one of the five padded positions, so this step reads a byte
                    // repeated from the start of the seed.
                    final int a = ((bytes[26] & 0xff) + 222) & 0xff;
                    final int b = (bytes[24] & 0xff) ^ 230;
                    // With 27 bytes, x = a % 27 falls in 0..26; for example, a = 100 gives x = 19.
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 70;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 62) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[23] & 0xff) + 186) & 0xff;
                    final int b = (bytes[21] & 0xff) ^ 194;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 187;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 124) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[5] & 0xff) + 48) & 0xff;
                    final int b = (bytes[4] & 0xff) ^ 140;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 90;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 89) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[25] & 0xff) + 112) & 0xff;
                    final int b = (bytes[15] & 0xff) ^ 249;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 214;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 189) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[9] & 0xff) + 84) & 0xff;
                    final int b = (bytes[24] & 0xff) ^ 203;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 179;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 121) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[17] & 0xff) + 188) & 0xff;
                    final int b = (bytes[24] & 0xff) ^ 63;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 237;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    final int e = (c + d + 134) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[13] & 0xff) + 80) & 0xff;
                    final int b = (bytes[23] & 0xff) ^ 205;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 79;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 0) & 0xff;
                    final int e = (c + d + 133) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[2] & 0xff) + 194) & 0xff;
                    final int b = (bytes[14] & 0xff) ^ 237;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 185;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 236) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[26] & 0xff) + 177) & 0xff;
                    final int b = (bytes[6] & 0xff) ^ 52;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 125;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    final int e = (c + d + 84) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[24] & 0xff) + 24) & 0xff;
                    final int b = (bytes[14] & 0xff) ^ 5;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 107;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 76) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[26] & 0xff) + 241) & 0xff;
                    final int b = (bytes[2] & 0xff) ^ 154;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 4;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    final int e = (c + d + 37) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[17] & 0xff) + 219) & 0xff;
                    final int b = (bytes[13] & 0xff) ^ 105;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 194;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 170) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[3] & 0xff) + 236) & 0xff;
                    final int b = (bytes[9] & 0xff) ^ 238;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 206;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    final int e = (c + d + 163) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[5] & 0xff) + 247) & 0xff;
                    final int b = (bytes[19] & 0xff) ^ 100;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 90;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    final int e = (c + d + 13) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[23] & 0xff) + 63) & 0xff;
                    final int b = (bytes[13] & 0xff) ^ 107;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 155;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 194) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[3] & 0xff) + 249) & 0xff;
                    final int b = (bytes[16] & 0xff) ^ 81;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 183;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 6) & 0xff;
                    final int e = (c + d + 37) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[23] & 0xff) + 4) & 0xff;
                    final int b = (bytes[24] & 0xff) ^ 111;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 64;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 5) & 0xff;
                    final int e = (c + d + 172) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[3] & 0xff) + 56) & 0xff;
                    final int b = (bytes[11] & 0xff) ^ 139;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 145;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 210) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[14] & 0xff) + 131) & 0xff;
                    final int b = (bytes[26] & 0xff) ^ 114;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 49;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 59) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[10] & 0xff) + 57) & 0xff;
                    final int b = (bytes[21] & 0xff) ^ 157;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 122;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 4) & 0xff;
                    final int e = (c + d + 50) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[9] & 0xff) + 154) & 0xff;
                    final int b = (bytes[2] & 0xff) ^ 178;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 194;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 121) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[16] & 0xff) + 81) & 0xff;
                    final int b = (bytes[21] & 0xff) ^ 69;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 218;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 3) & 0xff;
                    final int e = (c + d + 234) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[5] & 0xff) + 202) & 0xff;
                    final int b = (bytes[16] & 0xff) ^ 42;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 132;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 119) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[10] & 0xff) + 119) & 0xff;
                    final int b = (bytes[20] & 0xff) ^ 241;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 79;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 2) & 0xff;
                    final int e = (c + d + 131) & 0xff;
                    out[count++] = (byte) e;
                }
                if (count < limit) {
                    final int a = ((bytes[26] & 0xff) + 63) & 0xff;
                    final int b = (bytes[8] & 0xff) ^ 43;
                    final int x = a % bytes.length;
                    final int y = b % bytes.length;
                    final int c = (bytes[x] & 0xff) ^ 114;
                    final int d = Integer.rotateLeft(bytes[y] & 0xff, 1) & 0xff;
                    final int e = (c + d + 82) & 0xff;
                    out[count++] = (byte) e;
                }
                // Malformed UTF-8 sequences become U+FFFD here too. Any such character also leaves
                // the release date empty.
                return new String(out, StandardCharsets.UTF_8);
            }
        }).apply("https://vendor.example");
    }

    /**
     * Returns the object built during class initialization. If nothing else has initialized the
     * class, the first call does so, and that runs all three decoders.
     */
    public static AppMetadata getInstance() {
        return instance;
    }

}
