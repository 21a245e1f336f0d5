package app.device;

/**
 * Padding methods for cryptographic operations.
 */
public enum PaddingType {
    /**
     * Zero padding.
     */
    ZERO_PADDING,

    /**
     * PKCS#7 padding.
     */
    PKCS7
}
