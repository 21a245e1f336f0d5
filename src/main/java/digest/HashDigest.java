package digest;

/**
 * SHA-256: 32-byte hash over 64-byte blocks.
 */
public final class HashDigest extends BaseDigest {
    public HashDigest() {
        // 64 is the SHA-256 block length that HMAC pads keys to.
        super("SHA-256", 64);
    }
}
