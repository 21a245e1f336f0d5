package numbers;

import java.math.BigInteger;

/**
 * Conversions between non-negative BigIntegers and fixed-length big-endian byte arrays.
 */
public final class BigIntegers {
    private BigIntegers() {
    }

    /**
     * The value as exactly length bytes, left-padded with zeros; for example 1 in 4 bytes is
     * 00 00 00 01. Throws IllegalArgumentException when the value needs more bytes.
     */
    public static byte[] toUnsignedBytes(int length, BigInteger value) {
        // toByteArray is two's complement, so a positive value with its top bit set gains a
        // leading zero byte; for example, 255 gives 00 FF.
        byte[] bytes = value.toByteArray();
        if (bytes.length == length) {
            return bytes;
        }
        // Skips that sign byte; 0 is the single byte 00 and keeps it.
        int start = bytes[0] == 0 && bytes.length > 1 ? 1 : 0;
        int count = bytes.length - start;
        if (count > length) {
            throw new IllegalArgumentException("standard length exceeded for value");
        }
        byte[] out = new byte[length];
        System.arraycopy(bytes, start, out, length - count, count);
        return out;
    }

    /** Reads length bytes of buf from offset as an unsigned big-endian number. */
    public static BigInteger fromUnsignedBytes(int offset, byte[] buf, int length) {
        byte[] mag = new byte[length];
        System.arraycopy(buf, offset, mag, 0, length);
        // Signum 1 stops a high first byte from making the result negative.
        return new BigInteger(1, mag);
    }
}
