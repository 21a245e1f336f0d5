package keyparams;

import java.math.BigInteger;

import ec.Curve;
import ec.CurvePoint;

/**
 * Elliptic-curve domain: the curve, its base point, the base point's order, the cofactor and the
 * optional generation seed.
 */
public final class DomainParameters {
    public final Curve curve;
    public final CurvePoint generator;
    public final BigInteger order;
    public final BigInteger cofactor;
    public final byte[] seed;

    public DomainParameters(Curve curve, CurvePoint generator, BigInteger order, BigInteger cofactor, byte[] seed) {
        // Cofactor and seed may be null.
        if (curve == null || generator == null || order == null) {
            throw new NullPointerException("curve, generator and order are required");
        }
        this.curve = curve;
        // The generator is stored normalized, so later uses read the normalized point.
        this.generator = generator.normalize();
        this.order = order;
        this.cofactor = cofactor;
        // The seed array is stored as given, so changes to the caller's array show here.
        this.seed = seed;
    }
}
