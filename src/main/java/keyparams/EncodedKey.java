package keyparams;

/**
 * Public or private half of an asymmetric key; isPrivate tells which.
 */
public abstract class EncodedKey implements KeyMaterial {
    /**
     * Set once through the constructor: true for PrivateKeyParams, false for PublicKeyParams.
     */
    public final boolean isPrivate;

    protected EncodedKey(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }
}
