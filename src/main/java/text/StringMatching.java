package text;

/**
 * Prefix test with optional case folding.
 */
public abstract class StringMatching {
    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.startsWith(prefix);
        }
        // Compares only prefix.length() characters from index 0; a text shorter than the prefix
        // gives false.
        return text.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
