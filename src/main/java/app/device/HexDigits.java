package app.device;

/**
 * The hexadecimal digits as ASCII bytes, in value order.
 */
public final class HexDigits {
    /**
     * Index by a nibble value: values[0x0B] is 'B'.
     */
    public static final byte[] values = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private HexDigits() {
    }
}
