package ecutil;

import java.math.BigInteger;

import ec.Curve;

/**
 * Domain parameters of a named curve: the curve, its base point (with its encoding), the base
 * point's order and the cofactor.
 */
public final class CurveParameters {
    public final Curve curve;
    public final EcPoint generator;
    public final BigInteger order;
    public final BigInteger cofactor;

    /**
     * Values are stored as given. Order and cofactor are not checked against the curve here.
     */
    public CurveParameters(Curve curve, EcPoint generator, BigInteger order, BigInteger cofactor) {
        this.curve = curve;
        this.generator = generator;
        this.order = order;
        this.cofactor = cofactor;
    }
}
