package app.fendelio;

/**
 * Algorithm used for cryptographic operations.
 * 
 */
public enum CryptoAlgorithm {

        /**
         * Triple DES algorithm using ECB (Electronic Code Book) mode
         */
        TDES_ECB,

        /**
         * Triple DES cipher algorithm using CBC (Cipher Block Chaining) mode
         */
        TDES_CBC,

        /**
         * AES algorithm using ECB (Electronic Code Book) mode
         */
        AES_ECB,

        /**
         * AES algorithm using CBC ( Cipher Block Chaining) mode
         */
        AES_CBC,

        /**
         * MAC using the ANSI X9.9 method
         */
        MAC_ANSI_X9_9,

        /**
         * MAC using the ANSI X9.19 method
         */
        MAC_ANSI_X9_19,

        /**
         * MAC using method 1
         */
        MAC_METHOD_1,

        /**
         * MAC using method 2
         */
        MAC_METHOD_2;
}
