package text;

/**
 * String joining for the EMV session messages.
 */
public abstract class StringUtil {
    public static String concat(String first, String second) {
        // A null argument shows up as "null" in the result, as with any string concatenation.
        return first + second;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
