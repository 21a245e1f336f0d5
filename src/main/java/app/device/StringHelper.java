package app.device;

public final class StringHelper {
    private StringHelper() {
    }

    /**
     * Returns the same builder, so calls can be chained.
     */
    public static StringBuilder append(StringBuilder sb, String text) {
        sb.append(text);
        return sb;
    }
}
