package app.strings;

/**
 * String joining used while the receipt text is built.
 */
public abstract class TextConcat {
    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newStringBuilder(String first, String second) {
        // Throws NullPointerException when first is null; a null second is appended as "null".
        StringBuilder sb = new StringBuilder(first);
        sb.append(second);
        return sb;
    }
}
