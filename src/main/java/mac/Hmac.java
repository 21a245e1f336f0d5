package mac;

import digest.BaseDigest;
import keyparams.KeySlice;

/**
 * HMAC (RFC 2104) over any BaseDigest: H((K ^ opad) || H((K ^ ipad) || message)). Feed the
 * message through digest.update after init, then doFinal writes macSize bytes and readies the
 * same key for the next message.
 */
public final class Hmac {
    private static final byte IPAD = (byte) 0x36;
    private static final byte OPAD = (byte) 0x5C;

    public final BaseDigest digest;
    public final int macSize;
    private final int blockLength;
    private byte[] inputPad;
    private byte[] outputPad;

    public Hmac(BaseDigest digest) {
        this.digest = digest;
        this.macSize = digest.getDigestSize();
        this.blockLength = digest.getBlockSize();
    }

    /** Keys longer than the block are hashed first; shorter ones are padded with zeros. */
    public void init(KeySlice keySlice) {
        byte[] key = keySlice.getKey();
        byte[] block = new byte[blockLength];
        // Drops anything fed under a previous key before the new pads are built.
        digest.reset();
        // Example: a 100-byte key with a 64-byte block is hashed to digest-size bytes, and the
        // rest of block stays zero.
        if (key.length > blockLength) {
            digest.update(key, 0, key.length);
            digest.doFinal(block, 0);
        } else {
            System.arraycopy(key, 0, block, 0, key.length);
        }
        inputPad = new byte[blockLength];
        outputPad = new byte[blockLength];
        for (int i = 0; i < blockLength; i++) {
            inputPad[i] = (byte) (block[i] ^ IPAD);
            outputPad[i] = (byte) (block[i] ^ OPAD);
        }
        // Primes the inner hash so the caller's message follows the input pad directly.
        digest.update(inputPad, 0, blockLength);
    }

    public int doFinal(byte[] out) {
        // init must run at least once before doFinal.
        if (inputPad == null) {
            throw new IllegalStateException("HMAC not initialised");
        }
        // out must have room for macSize bytes from index 0.
        byte[] inner = new byte[macSize];
        digest.doFinal(inner, 0);
        digest.update(outputPad, 0, blockLength);
        digest.update(inner, 0, inner.length);
        int length = digest.doFinal(out, 0);
        // Primes the next message under the same key, so init is needed only when the key changes.
        digest.update(inputPad, 0, blockLength);
        return length;
    }
}
