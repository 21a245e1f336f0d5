package ec;

import java.math.BigInteger;

/**
 * Scalar multiplication k * P. Width 0 or 1 is plain double-and-add over the bits of k; a larger
 * width processes k in fixed windows of that many bits with 2^width - 1 precomputed multiples of P.
 * A negative k multiplies -P; zero gives the point at infinity.
 */
public final class PointMultiplier {
    public final int width;

    public PointMultiplier(int width) {
        this.width = width;
    }

    public CurvePoint multiply(CurvePoint p, BigInteger k) {
        if (k.signum() < 0) {
            // k * P = |k| * (-P), so only non-negative scalars reach the loops below.
            return multiply(p.negate(), k.negate());
        }
        CurvePoint result = p.curve.getInfinity();
        if (k.signum() == 0 || p.isInfinity()) {
            return result;
        }
        if (width <= 1) {
            // Runs left to right, doubling and then adding P for each set bit. For example, k = 5
            // (binary 101) steps through P, 2P, 5P.
            for (int i = k.bitLength() - 1; i >= 0; i--) {
                result = result.twice();
                if (k.testBit(i)) {
                    result = result.add(p);
                }
            }
            return result.normalize();
        }
        // table[i] = i * P for i from 0 to 2^width - 1. table[0] is infinity, so a zero digit adds
        // nothing.
        int size = 1 << width;
        CurvePoint[] table = new CurvePoint[size];
        table[0] = p.curve.getInfinity();
        for (int i = 1; i < size; i++) {
            table[i] = table[i - 1].add(p);
        }
        // Rounds up. For example, 10 bits at width 4 give 3 windows, and the top window reads zero
        // bits past bitLength.
        int windows = (k.bitLength() + width - 1) / width;
        for (int w = windows - 1; w >= 0; w--) {
            for (int i = 0; i < width; i++) {
                // Doubling width times shifts the result left by one window before the next digit
                // is added.
                result = result.twice();
            }
            int digit = 0;
            for (int i = width - 1; i >= 0; i--) {
                digit = (digit << 1) | (k.testBit(w * width + i) ? 1 : 0);
            }
            result = result.add(table[digit]);
        }
        return result.normalize();
    }
}
