package app.audio2;

/**
 * Stand-in for the reader vendor's config decryption. The key belongs to the vendor SDK, which
 * is not part of this app, so no config can be decrypted and every call fails.
 */
public final class CryptoUtil {
    private CryptoUtil() {
    }

    public static String decryptToHex(String data) {
        throw new IllegalStateException("No key for the reader config");
    }
}
