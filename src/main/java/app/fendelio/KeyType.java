package app.fendelio;

/**
 * Type of key used for cryptographic operations.
 * 
 */
public enum KeyType {

        /**
         * Used to encrypt track data
         */
        TEK,

        /**
         * Used to calculate MACs
         */
        TAK,

        /**
         * Used to encrypt the PIN
         */
        TPK,

}
