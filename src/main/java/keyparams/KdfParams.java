package keyparams;

/**
 * Input of a key derivation: the shared secret and the other info mixed into every block.
 */
public final class KdfParams implements KeyMaterial {
    private final byte[] sharedSecret;
    private final byte[] otherInfo;

    /**
     * Both arrays are stored as given, not copied, and the getters hand back those same arrays.
     */
    public KdfParams(byte[] sharedSecret, byte[] otherInfo) {
        this.sharedSecret = sharedSecret;
        this.otherInfo = otherInfo;
    }

    public byte[] getSharedSecret() {
        return sharedSecret;
    }

    public byte[] getOtherInfo() {
        return otherInfo;
    }
}
