/*
 * Converts between hex text and bytes, and builds an encoded audio frame from a payload. A static
 * table maps each ASCII character to its hex value, and the decode helpers read that table.
 * processSamples reads the sample rate, zero count, zero prefix and frame option from AudioConfig,
 * scales the zero lengths for one rate, and passes everything to ToneEncoder.encodeFrame.
 */
package app.audio;

public abstract class HexCodec {
    public static final byte[] magic = {-51, -47, -51, 31};
    public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    /** Value of each ASCII hex digit, -1 for any other character. */
    public static final byte[] table = new byte[128];
    /** Running checksum of the last frame, one byte per frame type. */
    public static final byte[] checksumTable = new byte[256];

    static {
        for (int i = 0; i < table.length; i++) {
            // Character.digit accepts both cases, so 'a' and 'A' both map to 10, while a character
            // such as 'g' maps to -1.
            table[i] = (byte) Character.digit((char) i, 16);
        }
    }

    /**
     * Hex text to bytes; characters that are not hex digits count as 0.
     */
    public static byte[] decode(String hex) {
        // Integer division drops a trailing odd character, so "ABC" decodes to the single byte
        // 0xAB.
        int len = hex.length() / 2;
        byte[] data = new byte[len];
        for (int i = 0; i < len; i++) {
            int high = hexValue(hex.charAt(i * 2));
            int low = hexValue(hex.charAt(i * 2 + 1));
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }

    private static int hexValue(char c) {
        // Characters outside the 128-entry table, or those marked -1 in it, count as 0 instead of
        // raising an error.
        if (c >= table.length || table[c] < 0) {
            return 0;
        }
        return table[c];
    }

    public static String byteToHex(byte b) {
        // Masking with 255 stops sign extension before the shift, so the byte -1 becomes "FF"
        // rather than indexing out of range.
        return "" + hexDigits[(b & 255) >>> 4] + hexDigits[b & 15];
    }

    public static String bytesToHex(byte[] data) {
        char[] hexChars = new char[data.length << 1];
        byte[] bytes = data;
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            int v = b & 255;
            hexChars[i << 1] = hexDigits[v >>> 4];
            hexChars[(i << 1) + 1] = hexDigits[v & 15];
        }
        return new String(hexChars);
    }

    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        // Unlike decode, this reads two characters per step, so an odd-length string throws
        // StringIndexOutOfBoundsException at the last charAt.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i + 1), 16));
        }
        return data;
    }

    public static byte[] processSamples(byte[] payload) {
        int zeroLength = AudioConfig.zeroCount << 1;
        int zeroPrefix = AudioConfig.zeroPrefix;
        if (AudioConfig.sampleRate == 11025.0d) {
            // At 11025 Hz both lengths are scaled by 3.675 and rounded up. For example, a
            // zeroPrefix of 10 becomes ceil(36.75) = 37.
            zeroLength = (int) Math.ceil(zeroLength * 3.675d);
            zeroPrefix = (int) Math.ceil(zeroPrefix * 3.675d);
        }
        double fSample = AudioConfig.sampleRate;
        // A rate strictly between 2999 and 3001 always gets frame option 0. Every other rate uses
        // AudioConfig.frameOption.
        if (fSample > 2999.0d && fSample < 3001.0d) {
            return ToneEncoder.encodeFrame(payload, fSample, zeroLength, zeroPrefix, 0);
        }
        return ToneEncoder.encodeFrame(payload, fSample, zeroLength, zeroPrefix, AudioConfig.frameOption);
    }
}
