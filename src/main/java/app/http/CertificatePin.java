package app.http;

/**
 * A pinned public key: "sha256/" followed by the Base64 SHA-256 hash of the certificate's
 * SubjectPublicKeyInfo.
 */
public final class CertificatePin {
    public final String hash;

    public CertificatePin(String pin) {
        if (pin == null || !pin.startsWith("sha256/")) {
            throw new IllegalArgumentException("pins must start with 'sha256/': " + pin);
        }
        // Only the prefix is checked. The rest is kept exactly as given, so it must match Base64
        // NO_WRAP output character for character to ever match.
        this.hash = pin.substring("sha256/".length());
    }

    @Override
    public String toString() {
        return "sha256/" + hash;
    }
}
