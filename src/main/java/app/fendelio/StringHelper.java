package app.fendelio;

/**
 * The last share of the reader's card-data IV mask. Like the other shares, its bytes are not in the app's tree,
 * so it stays zero-filled and a real reader's data does not decrypt.
 */
public final class StringHelper {
    /**
     * Public and shared, so a write into this array changes it for every user.
     */
    public static final byte[] EMPTY = new byte[4];
}
