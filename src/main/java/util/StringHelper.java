package util;

public final class StringHelper {
    private StringHelper() {
    }

    /**
     * The builder starts out holding text; a null text throws.
     */
    public static StringBuilder builderOf(String text) {
        return new StringBuilder(text);
    }
}
