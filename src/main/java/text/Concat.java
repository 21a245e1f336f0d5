package text;

/**
 * String joining for the reader messages.
 */
public abstract class Concat {
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        // Appends to the caller's builder, so repeated calls accumulate; returns everything it
        // holds so far.
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String concat(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
