/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte, high
 * nibble first.
 */
package device.ota;

public abstract class HexUtil {
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] hex = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            // Masking with 255 makes the byte unsigned before the shift, so byte 0xA7 (-89) gives
            // 167 >>> 4 = 10, which is 'A', and 167 & 15 = 7, which is '7'.
            hex[i * 2] = HEX_DIGITS[(b & 255) >>> 4];
            hex[i * 2 + 1] = HEX_DIGITS[b & 15];
        }

        return new String(hex);
    }

    public static byte[] hexToBytes(String hexStr) {
        int len = hexStr.length();
        // An odd-length string makes charAt(i + 1) run past the end on the last pair and throw
        // StringIndexOutOfBoundsException.
        byte[] result = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            // Lowercase digits are accepted, so "1f" gives byte 31; any non-hex character throws
            // IllegalArgumentException.
            if (Character.digit(hexStr.charAt(i), 16) != -1 && Character.digit(hexStr.charAt(i + 1), 16) != -1) {
                result[i / 2] = (byte) ((Character.digit(hexStr.charAt(i), 16) << 4) + Character.digit(hexStr.charAt(i + 1), 16));
            } else {
                throw new IllegalArgumentException();
            }
        }

        return result;
    }
}
