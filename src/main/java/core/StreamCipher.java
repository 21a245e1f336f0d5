package core;

import digest.BaseDigest;
import keyparams.KdfParams;

/**
 * KDF2 key derivation (ISO 18033-2, ANSI X9.63): block i is H(secret || counter || otherInfo),
 * with a 32-bit big-endian counter from 1, and the blocks are concatenated to the length asked.
 */
public final class StreamCipher {
    private final BaseDigest digest;
    private byte[] sharedSecret;
    private byte[] otherInfo;

    public StreamCipher(BaseDigest digest) {
        this.digest = digest;
    }

    public void init(KdfParams params) {
        // The arrays are kept as given. init must run before generate.
        this.sharedSecret = params.getSharedSecret();
        this.otherInfo = params.getOtherInfo();
    }

    /** Fills out completely and returns its length. */
    public int generate(byte[] out) {
        // Calling generate before init throws instead of hashing a null secret.
        if (sharedSecret == null) {
            throw new IllegalStateException("KDF not initialised");
        }
        int hashLength = digest.getDigestSize();
        byte[] block = new byte[hashLength];
        byte[] counter = new byte[4];
        int written = 0;
        // The counter starts at 1. An empty out skips the loop and returns 0.
        for (int i = 1; written < out.length; i++) {
            counter[0] = (byte) (i >>> 24);
            counter[1] = (byte) (i >>> 16);
            counter[2] = (byte) (i >>> 8);
            counter[3] = (byte) i;
            digest.update(sharedSecret, 0, sharedSecret.length);
            digest.update(counter, 0, 4);
            if (otherInfo != null) {
                digest.update(otherInfo, 0, otherInfo.length);
            }
            digest.doFinal(block, 0);
            // The last block is cut short: a 32-byte hash and 40 bytes out use all of block 1 and
            // 8 bytes of block 2.
            int n = Math.min(hashLength, out.length - written);
            System.arraycopy(block, 0, out, written, n);
            written += n;
        }
        // Leaves the digest clean for the next generate.
        digest.reset();
        return out.length;
    }
}
