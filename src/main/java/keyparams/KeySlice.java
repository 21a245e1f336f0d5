package keyparams;

/**
 * Symmetric key bytes, copied from a slice of a larger array.
 */
public final class KeySlice implements KeyMaterial {
    private final byte[] key;

    public KeySlice(byte[] key) {
        this(key, 0, key.length);
    }

    /**
     * Copies length bytes from offset, so later changes to source never reach the key.
     */
    public KeySlice(byte[] source, int offset, int length) {
        this.key = new byte[length];
        System.arraycopy(source, offset, key, 0, length);
    }

    public byte[] getKey() {
        return key;
    }
}
