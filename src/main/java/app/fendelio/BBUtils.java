package app.fendelio;

/**
 * Log and frame check value of the reader's Bluetooth link.
 */
public final class BBUtils {
    private BBUtils() {
    }

    /**
     * Delegates, so the link shares the CryptoUtils check value.
     */
    public static byte checksum(byte[] data) {
        return CryptoUtils.checksum(data);
    }

    public static void log(String message) {
        Logger.log(message);
    }
}
