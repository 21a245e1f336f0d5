package digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digest fed in pieces: update as often as needed, then doFinal writes the hash and
 * resets for the next message. getBlockSize is the internal block length that HMAC pads keys to.
 */
public abstract class BaseDigest {
    private final MessageDigest messageDigest;
    private final int blockSize;

    protected BaseDigest(String algorithm, int blockSize) {
        try {
            this.messageDigest = MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is a platform fault, not an input error, so construction fails
            // unchecked.
            throw new IllegalStateException(algorithm + " not available", e);
        }
        // MessageDigest does not report a block length, so it is taken from the subclass.
        this.blockSize = blockSize;
    }

    public void update(byte in) {
        messageDigest.update(in);
    }

    public void update(byte[] in, int offset, int length) {
        messageDigest.update(in, offset, length);
    }

    /** Writes the hash at out[offset] and returns its length. */
    public int doFinal(byte[] out, int offset) {
        // digest() also resets the MessageDigest, so the next update starts a new message.
        byte[] hash = messageDigest.digest();
        // out needs getDigestSize() bytes free from offset, otherwise arraycopy throws.
        System.arraycopy(hash, 0, out, offset, hash.length);
        return hash.length;
    }

    public int getDigestSize() {
        return messageDigest.getDigestLength();
    }

    public int getBlockSize() {
        return blockSize;
    }

    public void reset() {
        messageDigest.reset();
    }
}
