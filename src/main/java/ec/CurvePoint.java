package ec;

import java.math.BigInteger;
import java.util.Hashtable;

import ec.crypto.PreCompInfo;

/**
 * Point of a Curve in affine coordinates, or the point at infinity (x and y null). Affine points
 * are always normalized, so normalize() returns the point itself.
 */
public class CurvePoint {
    public final Curve curve;
    public final TaskBase x;
    public final TaskBase y;
    /** Precomputations cached for this point by name (see Curve.getPreCompInfo). */
    public Hashtable<String, PreCompInfo> preCompTable;

    public CurvePoint(Curve curve, TaskBase x, TaskBase y) {
        // Both coordinates null marks infinity. A point with only one null would be neither affine
        // nor infinity, so it is rejected.
        if ((x == null) != (y == null)) {
            throw new IllegalArgumentException("Exactly one of the field elements is null");
        }
        this.curve = curve;
        this.x = x;
        this.y = y;
    }

    public TaskBase getY() {
        return y;
    }

    public TaskBase getYCoord() {
        return y;
    }

    /** The projective Z of an affine point is one; the point at infinity has none. */
    public TaskBase getZCoord() {
        return isInfinity() ? null : curve.fromBigInteger(BigInteger.ONE);
    }

    /** The point (x * scale, y), as used on a curve isomorphic to this one. */
    public CurvePoint scaleX(TaskBase scale) {
        return isInfinity() ? this : new CurvePoint(curve, x.multiply(scale), y);
    }

    /** The point (x, y * scale). */
    public CurvePoint scaleY(TaskBase scale) {
        return isInfinity() ? this : new CurvePoint(curve, x, y.multiply(scale));
    }

    public boolean isInfinity() {
        return x == null;
    }

    public boolean isNormalized() {
        return true;
    }

    public CurvePoint normalize() {
        return this;
    }

    /**
     * True for infinity, or when y^2 = x^3 + ax + b holds and, on curves with a cofactor other
     * than 1, the point lies in the subgroup of the base point's order.
     */
    public boolean isValid() {
        if (isInfinity()) {
            return true;
        }
        TaskBase lhs = y.square();
        // Computed as (x^2 + a) * x + b, which is x^3 + ax + b with one fewer multiplication.
        TaskBase rhs = x.square().add(curve.a).multiply(x).add(curve.b);
        if (!lhs.equals(rhs)) {
            return false;
        }
        BigInteger h = curve.cofactor;
        // The subgroup check is n * P = infinity. It is skipped when the cofactor is one, since
        // every curve point then lies in the subgroup, and when the order is unknown.
        if (h != null && !h.equals(BigInteger.ONE) && curve.order != null) {
            return new PointMultiplier(0).multiply(this, curve.order).isInfinity();
        }
        return true;
    }

    /** A decompressed point already satisfies the curve equation; the subgroup check remains. */
    public boolean isValidCompressed() {
        return isValid();
    }

    public CurvePoint negate() {
        return isInfinity() ? this : new CurvePoint(curve, x, y.negate());
    }

    public CurvePoint add(CurvePoint p) {
        if (isInfinity()) {
            return p;
        }
        if (p.isInfinity()) {
            return this;
        }
        // Equal x means p is this point or its negation. Equal y doubles; otherwise the sum is
        // infinity. This test must come before the chord formula, which would divide by zero here.
        if (x.equals(p.x)) {
            return y.equals(p.y) ? twice() : curve.getInfinity();
        }
        TaskBase slope = p.y.subtract(y).divide(p.x.subtract(x));
        TaskBase x3 = slope.square().subtract(x).subtract(p.x);
        TaskBase y3 = slope.multiply(x.subtract(x3)).subtract(y);
        return new CurvePoint(curve, x3, y3);
    }

    public CurvePoint twice() {
        // With y zero the tangent is vertical, so 2P is infinity. This check also keeps the
        // division by 2y from seeing zero.
        if (isInfinity() || y.isZero()) {
            return curve.getInfinity();
        }
        TaskBase x2 = x.square();
        // The tangent slope is (3x^2 + a) / 2y, with 3x^2 built by additions.
        TaskBase slope = x2.add(x2).add(x2).add(curve.a).divide(y.add(y));
        TaskBase x3 = slope.square().subtract(x.add(x));
        TaskBase y3 = slope.multiply(x.subtract(x3)).subtract(y);
        return new CurvePoint(curve, x3, y3);
    }

    /** 3P, as 2P + P. */
    public CurvePoint threeTimes() {
        return twice().add(this);
    }

    public CurvePoint multiply(BigInteger k) {
        return new PointMultiplier(0).multiply(this, k);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CurvePoint)) {
            return false;
        }
        CurvePoint p = (CurvePoint) o;
        if (isInfinity() || p.isInfinity()) {
            // Any two points at infinity are equal. Curves are not compared, so equal coordinates
            // count as equal on any curve.
            return isInfinity() && p.isInfinity();
        }
        return x.equals(p.x) && y.equals(p.y);
    }

    @Override
    public int hashCode() {
        // Infinity hashes to 0, which agrees with equals treating every infinity as equal.
        return isInfinity() ? 0 : x.hashCode() ^ Integer.rotateLeft(y.hashCode(), 16);
    }
}
