package device;

/**
 * Text helper of the drawing code: appends a number and a closing text and returns the whole text.
 */
public final class ReaderStatus {
    private ReaderStatus() {
    }

    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        // Appends to the caller's builder itself, so it keeps the added text.
        return builder.append(value).append(suffix).toString();
    }
}
