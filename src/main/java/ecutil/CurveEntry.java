package ecutil;

import java.math.BigInteger;

import ec.Curve;

/**
 * Named-curve table entry for a curve over a prime field, given as hex strings (p, a, b, base
 * point x and y, order, cofactor). The parameters are built on first use and then kept. The
 * base point is checked to lie on the curve, so a mistyped constant fails at once.
 */
public class CurveEntry {
    private final String[] spec;
    private CurveParameters parameters;

    public CurveEntry(String... spec) {
        // The seven hex strings go in the order p, a, b, x, y, n, h. A wrong count fails here at
        // construction, not on first use.
        if (spec.length != 7) {
            throw new IllegalArgumentException("p, a, b, x, y, n and h expected");
        }
        this.spec = spec;
    }

    /**
     * Synchronized, so concurrent first callers build the parameters once and all get the same
     * instance.
     */
    public synchronized CurveParameters getParameters() {
        if (parameters == null) {
            BigInteger n = hex(spec[5]);
            BigInteger h = hex(spec[6]);
            Curve curve = new Curve(hex(spec[0]), hex(spec[1]), hex(spec[2]), n, h);
            ec.CurvePoint g = curve.createPoint(hex(spec[3]), hex(spec[4]), false);
            // On failure, parameters stays null, so every later call rebuilds and throws again.
            if (!g.isValid()) {
                throw new IllegalStateException("base point not on curve");
            }
            parameters = new CurveParameters(curve, new EcPoint(g), n, h);
        }
        return parameters;
    }

    private static BigInteger hex(String s) {
        // No prefix is allowed. An invalid digit throws NumberFormatException.
        return new BigInteger(s, 16);
    }
}
