package keyparams;

import java.math.BigInteger;

/**
 * Elliptic-curve private key: the secret scalar and its domain.
 */
public final class PrivateKeyParams extends EncodedKey {
    public final BigInteger secret;
    public final DomainParameters params;

    public PrivateKeyParams(BigInteger secret, DomainParameters params) {
        // Marks this as the private half; the secret is not checked against the domain.
        super(true);
        this.secret = secret;
        this.params = params;
    }
}
