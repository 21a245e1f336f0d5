package app.fendelio;

/**
 * Hex conversion of frame data and the key taken from a vendor token.
 */
public final class DataConverter {
    private DataConverter() {
    }

    public static String toHex(byte[] bytes) {
        return EmvHelper.bytesToHex(bytes);
    }

    public static byte[] fromHex(String hex) {
        return EmvHelper.hexToBytes(hex);
    }

    /**
     * The token key is the decrypted vendor prefix as a double-length key: its first 32 hex
     * characters, padded with zeros when shorter.
     */
    public static String getVendorTokenKey(String prefixKey) {
        StringBuilder key = new StringBuilder(prefixKey);
        // For example, an 8-character prefix gets 24 zeros, and a 40-character one is cut to its
        // first 32. A null prefix throws in the constructor.
        while (key.length() < 32) {
            key.append('0');
        }
        return key.substring(0, 32);
    }
}
