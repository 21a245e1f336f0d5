package keyparams;

import ec.CurvePoint;

/**
 * Elliptic-curve public key: a point of the domain's curve, kept normalized. The point at infinity
 * and points off the curve are refused.
 */
public final class PublicKeyParams extends EncodedKey {
    public final CurvePoint point;
    public final DomainParameters params;

    public PublicKeyParams(CurvePoint point, DomainParameters params) {
        super(false);
        // The checks run on the normalized point and that same form is stored, so point must not
        // be null.
        CurvePoint normalized = point.normalize();
        if (normalized.isInfinity()) {
            throw new IllegalArgumentException("point at infinity");
        }
        if (!normalized.isValid()) {
            throw new IllegalArgumentException("point not on curve");
        }
        this.point = normalized;
        this.params = params;
    }
}
