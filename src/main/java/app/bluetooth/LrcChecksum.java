package app.bluetooth;

/**
 * Longitudinal redundancy check of a decoded track: the XOR of its bytes.
 */
public final class LrcChecksum {
    private LrcChecksum() {
    }

    public static byte calculate(byte[] data) {
        int lrc = 0;
        for (byte b : data) {
            // The mask keeps each term in 0..255; e.g. 0x02 ^ 0x03 gives 0x01, and an empty array
            // gives 0.
            lrc ^= b & 0xFF;
        }
        return (byte) lrc;
    }
}
