package crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of one message: process takes the plaintext, finish appends the rest and the
 * 16-byte tag, so the output needs plaintext length + overhead bytes.
 */
public final class AeadBlock {
    /** Tag bytes added to every message. */
    public final int overhead = 16;
    private final Cipher cipher;

    public AeadBlock(byte[] key, byte[] nonce) {
        try {
            cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The tag length is given in bits, so 16 bytes give 128.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(overhead * 8, nonce));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES-GCM not available", e);
        }
    }

    /** Encrypts length bytes of in into out from index 0 and returns how many were written. */
    public int process(int length, byte[] in, byte[] out) {
        try {
            // The provider may hold back bytes until doFinal, so the count returned here is the
            // offset to pass to finish.
            return cipher.update(in, 0, length, out, 0);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the remaining ciphertext and the tag at out[offset]; returns the bytes written. */
    public int finish(int offset, byte[] out) {
        try {
            // out needs room from offset for the held-back bytes and the 16 tag bytes. Too little
            // throws ShortBufferException, rethrown unchecked.
            return cipher.doFinal(out, offset);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
