package util;

/**
 * Helpers for building the MagTek track message in hex.
 */
public abstract class TextUtil {
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /** Length of the field (one tag byte plus the hex data's bytes) as four hex digits. */
    public static String lengthPrefix(String hexData) {
        // Two hex digits make one byte, plus one for the tag. For example, "0A1B" is 2 + 1 = 3,
        // giving "0003". An odd-length input rounds down.
        int length = hexData.length() / 2 + 1;
        return String.format("%04X", length);
    }

    /** The bytes' first and second half, each as upper-case hex. */
    public static String[] splitHalves(byte[] data) {
        // With an odd length the second half gets the extra byte. For example, 5 bytes split as 2
        // and 3.
        int half = data.length / 2;
        StringBuilder first = new StringBuilder();
        StringBuilder second = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            (i < half ? first : second).append(String.format("%02X", data[i] & 255));
        }
        return new String[]{first.toString(), second.toString()};
    }
}
