package derivation;

import crypto.AeadBlock;

/**
 * Splits a derived key: the first 16 bytes key the AES-GCM cipher (the last 16 key the HMAC, see
 * PaymentEncryptor). The derived key is fresh for every message, so a fixed all-zero 12-byte nonce
 * is never reused under one key.
 */
public final class KeyDerivation {
    private KeyDerivation() {
    }

    public static AeadBlock createCipher(byte[] derivedKey) {
        byte[] key = new byte[16];
        // derivedKey needs at least 16 bytes, or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(derivedKey, 0, key, 0, 16);
        return new AeadBlock(key, new byte[12]);
    }
}
