package app.reader2;

/**
 * Check values of the reader frames: CRC-8 over command headers and payloads, and the additive
 * checksum that closes multi-part responses.
 */
public final class Checksum {
    private Checksum() {
    }

    /**
     * CRC-8 with polynomial x^8 + x^2 + x + 1 (0x07), initial value 0, no reflection. For
     * example, {0x31} gives 0x97.
     */
    public static byte crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            // Masking reads the byte as unsigned, so a negative byte cannot set bits above the low
            // eight.
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x80) != 0) {
                    // The mask keeps crc within 0..255 after the left shift.
                    crc = ((crc << 1) ^ 0x07) & 0xFF;
                } else {
                    crc = (crc << 1) & 0xFF;
                }
            }
        }
        return (byte) crc;
    }

    /**
     * Sum of the bytes read as unsigned, kept to its low byte, so that it compares with a
     * checksum byte read as 0..255.
     */
    public static int checksum16(byte[] data) {
        int sum = 0;
        for (byte b : data) {
            // Only the low byte is returned, so the 0xFFFF mask never changes the result. For
            // example, {0xFF, 0x02} sums to 0x101 and gives 0x01.
            sum = (sum + (b & 0xFF)) & 0xFFFF;
        }
        return sum & 0xFF;
    }
}
