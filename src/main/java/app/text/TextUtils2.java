package app.text;

/**
 * Builder helpers used while the receipt text is built.
 */
public abstract class TextUtils2 {
    /** Appends value and suffix and returns the text. */
    public static String appendWithSuffix(StringBuilder builder, Object value, String suffix) {
        // Changes builder and returns its whole text, not only the appended part; a null value
        // appends "null".
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String joinLines(String first, String second, String third) {
        return first + second + third;
    }

    public static StringBuilder toBuilder(String text) {
        return new StringBuilder(text);
    }

    /** text followed by a labelled value and a suffix. */
    public static String wrapValue(Object text, String label, String value, String suffix) {
        return text + label + value + suffix;
    }
}
