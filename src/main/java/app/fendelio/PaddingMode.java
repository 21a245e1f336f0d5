package app.fendelio;

/**
 * Padding mode used for cryptographic operations.
 * 
 */
public enum PaddingMode {
        /**
         * Zero padding.
         */
        ZERO_PADDING,

        /**
         * Padding according to PKCS7.
         */
        PKCS7;

}
