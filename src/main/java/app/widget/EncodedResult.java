package app.widget;

/**
 * An encoded QR code: matrix holds the symbol as an image with one pixel per module.
 */
public final class EncodedResult {
    public Object matrix;

    /**
     * matrix is set after construction.
     */
    public EncodedResult() {
    }
}
