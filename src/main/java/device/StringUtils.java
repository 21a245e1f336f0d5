package device;

/**
 * Hex text conversion for reader frames.
 */
public abstract class StringUtils {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking with 15 drops the sign extension, so -1 gives "FF", not a negative digit.
            out[i * 2] = DIGITS[(data[i] >> 4) & 15];
            out[i * 2 + 1] = DIGITS[data[i] & 15];
        }
        return new String(out);
    }

    /** Expects an even number of hex digits. */
    public static byte[] fromHex(String hex) {
        // An odd trailing digit is dropped.
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Lower-case digits are accepted; a pair that is not hex throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
