package encoding;

/**
 * Standard Base64 (RFC 4648) with padding and no line breaks.
 */
public final class ByteEncoder {
    private static final char[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private ByteEncoder() {
    }

    /** For example {0x4d, 0x61} gives "TWE=". */
    public static String encode(byte[] data) {
        // Four characters for each started group of three bytes. For example, 5 bytes give 8
        // characters and empty input gives "".
        StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xFF;
            // Missing bytes read as zero. The padding checks below keep their characters out.
            int b1 = i + 1 < data.length ? data[i + 1] & 0xFF : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xFF : 0;
            int triple = (b0 << 16) | (b1 << 8) | b2;
            out.append(ALPHABET[(triple >> 18) & 63]);
            out.append(ALPHABET[(triple >> 12) & 63]);
            // One leftover byte ends in "==", two end in "=".
            out.append(i + 1 < data.length ? ALPHABET[(triple >> 6) & 63] : '=');
            out.append(i + 2 < data.length ? ALPHABET[triple & 63] : '=');
        }
        return out.toString();
    }
}
