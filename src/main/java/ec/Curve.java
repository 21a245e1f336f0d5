package ec;

import java.math.BigInteger;
import java.util.Hashtable;

import ec.crypto.PreCompInfo;

import generators.CurveGenerator;

/**
 * Elliptic curve y^2 = x^3 + a*x + b over the prime field of order q, with points in affine
 * coordinates (coordinate system 0). order and cofactor describe the group of the base point.
 * multiplier is created once per curve (see PaymentEncryptor); copy() gives an independent curve
 * that CurveHolder configures.
 */
public class Curve {
    public static final int COORD_AFFINE = 0;

    public final BigInteger q;
    public final Field field;
    public final TaskBase a;
    public final TaskBase b;
    public final BigInteger order;
    public final BigInteger cofactor;
    public int coordinateSystem = COORD_AFFINE;
    public CurveGenerator generator;
    public PointMultiplier ops;
    public PointMultiplier multiplier;
    private final CurvePoint infinity;

    public Curve(BigInteger q, BigInteger a, BigInteger b, BigInteger order, BigInteger cofactor) {
        this.q = q;
        // Dimension 1 means a prime field, so isKoblitz is always false for this curve.
        this.field = new Field(q, 1);
        this.a = fromBigInteger(a);
        this.b = fromBigInteger(b);
        this.order = order;
        this.cofactor = cofactor;
        // Infinity is the point with null coordinates; this single instance is handed to every
        // caller.
        this.infinity = new CurvePoint(this, null, null);
    }

    public TaskBase fromBigInteger(BigInteger x) {
        return new PrimeElement(q, x);
    }

    public int getFieldSize() {
        return q.bitLength();
    }

    /**
     * Koblitz curves (a in {0, 1}, b = 1) are binary-field curves; a curve over a prime field
     * never is one.
     */
    public boolean isKoblitz() {
        // With a dimension-1 field, this test fails before any other part is checked.
        return field.getDimension() > 1 && field.characteristic.equals(BigInteger.valueOf(2))
                && a.toBigInteger().bitLength() <= 1 && b.isOne();
    }

    public CurvePoint getInfinity() {
        return infinity;
    }

    /** Builds the point (x, y); isValid tells whether it lies on the curve. */
    public CurvePoint createPoint(BigInteger x, BigInteger y, boolean withCompression) {
        // fromBigInteger throws IllegalArgumentException for coordinates outside 0..q-1.
        return new CurvePoint(this, fromBigInteger(x), fromBigInteger(y));
    }

    /**
     * Recovers y from x and the parity bit yTilde. Throws IllegalArgumentException when
     * x^3 + ax + b has no square root, i.e. no point has this x.
     */
    public CurvePoint decompressPoint(int yTilde, BigInteger x) {
        TaskBase fx = fromBigInteger(x);
        // Computes (x^2 + a) * x + b, which equals x^3 + ax + b but needs one multiplication
        // fewer.
        TaskBase rhs = fx.square().add(a).multiply(fx).add(b);
        TaskBase y = rhs.sqrt();
        if (y == null) {
            throw new IllegalArgumentException("Invalid point compression");
        }
        // For odd q a nonzero root y and q - y differ in parity, so negating picks the root whose
        // low bit matches yTilde.
        if (y.testLowBit() != (yTilde == 1)) {
            y = y.negate();
        }
        return new CurvePoint(this, fx, y);
    }

    /** The precomputation cached for the point under name, or null. */
    public PreCompInfo getPreCompInfo(CurvePoint point, String name) {
        // Locking the point itself keeps this lookup and setPreCompInfo from interleaving on the
        // same point.
        synchronized (point) {
            Hashtable<String, PreCompInfo> table = point.preCompTable;
            return table == null ? null : table.get(name);
        }
    }

    public void setPreCompInfo(CurvePoint point, String name, PreCompInfo preCompInfo) {
        synchronized (point) {
            if (point.preCompTable == null) {
                // The table is created on the first store; until then lookups return null.
                point.preCompTable = new Hashtable<String, PreCompInfo>(4);
            }
            point.preCompTable.put(name, preCompInfo);
        }
    }

    /**
     * Normalizes points[off .. off+len-1] in place. When iso is given the points were computed on
     * the isomorphic curve (x * iso^2, y * iso^3), and they are mapped back to this curve.
     */
    public void normalizeAll(CurvePoint[] points, int off, int len, TaskBase iso) {
        // iso^2 and iso^3 are computed once for all points, not once per point.
        TaskBase iso2 = iso == null ? null : iso.square();
        TaskBase iso3 = iso == null ? null : iso2.multiply(iso);
        for (int i = off; i < off + len; i++) {
            CurvePoint p = points[i].normalize();
            // Infinity has no coordinates to map, so it is kept as it is.
            if (iso != null && !p.isInfinity()) {
                // Dividing by iso^2 and iso^3 undoes the map x * iso^2, y * iso^3.
                p = new CurvePoint(this, p.x.divide(iso2), p.y.divide(iso3));
            }
            points[i] = p;
        }
    }

    public PointMultiplier createMultiplier() {
        // Returns a new multiplier on every call unless ops is set.
        return ops != null ? ops : new PointMultiplier(4);
    }

    public boolean supportsCoordinateSystem(int coord) {
        return coord == COORD_AFFINE;
    }

    public Curve copy() {
        // The copy's multiplier starts out null, so it gets a multiplier of its own.
        Curve c = new Curve(q, a.toBigInteger(), b.toBigInteger(), order, cofactor);
        c.coordinateSystem = coordinateSystem;
        c.generator = generator;
        c.ops = ops;
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Curve)) {
            return false;
        }
        Curve c = (Curve) o;
        // order and cofactor are not compared, so curves that differ only there count as equal.
        return q.equals(c.q) && a.toBigInteger().equals(c.a.toBigInteger()) && b.toBigInteger().equals(c.b.toBigInteger());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals; rotating b keeps a and b from cancelling out when they
        // are equal.
        return q.hashCode() ^ a.toBigInteger().hashCode() ^ Integer.rotateLeft(b.toBigInteger().hashCode(), 8);
    }

    /** The field of the coordinates: characteristic^dimension elements. */
    public static final class Field {
        public final BigInteger characteristic;
        public final int dimension;

        public Field(BigInteger characteristic, int dimension) {
            this.characteristic = characteristic;
            this.dimension = dimension;
        }

        public int getDimension() {
            return dimension;
        }
    }

    /**
     * Integer modulo q, always kept in 0..q-1.
     */
    public static final class PrimeElement extends TaskBase {
        public final BigInteger q;
        public final BigInteger x;

        public PrimeElement(BigInteger q, BigInteger x) {
            super(1);
            // Nothing is reduced here: the value must already be in 0..q-1, and of() makes sure of
            // that.
            if (x == null || x.signum() < 0 || x.compareTo(q) >= 0) {
                throw new IllegalArgumentException("x value invalid in Fp field element");
            }
            this.q = q;
            this.x = x;
        }

        private PrimeElement of(BigInteger v) {
            // mod always returns 0..q-1, even for the negative results of subtract and negate.
            return new PrimeElement(q, v.mod(q));
        }

        private static BigInteger v(TaskBase e) {
            return ((PrimeElement) e).x;
        }

        @Override
        public BigInteger toBigInteger() {
            return x;
        }

        @Override
        public TaskBase add(TaskBase b) {
            return of(x.add(v(b)));
        }

        @Override
        public TaskBase addOne() {
            return of(x.add(BigInteger.ONE));
        }

        @Override
        public TaskBase subtract(TaskBase b) {
            return of(x.subtract(v(b)));
        }

        @Override
        public TaskBase multiply(TaskBase b) {
            return of(x.multiply(v(b)));
        }

        @Override
        public TaskBase divide(TaskBase b) {
            // modInverse throws ArithmeticException when b is zero.
            return of(x.multiply(v(b).modInverse(q)));
        }

        @Override
        public TaskBase negate() {
            return of(x.negate());
        }

        @Override
        public TaskBase square() {
            return of(x.multiply(x));
        }

        @Override
        public TaskBase invert() {
            return of(x.modInverse(q));
        }

        /**
         * Square root by q = 3 mod 4 exponentiation, otherwise Tonelli-Shanks; the candidate is
         * squared back, so a non-residue gives null.
         */
        @Override
        public TaskBase sqrt() {
            // Zero is its own root, and it would fail the residue test below.
            if (x.signum() == 0) {
                return this;
            }
            BigInteger root;
            // Both low bits set means q = 3 mod 4, where x^((q+1)/4) is a root whenever one
            // exists; for q = 7 the exponent is (7 >> 2) + 1 = 2.
            if (q.testBit(1) && q.testBit(0)) {
                root = x.modPow(q.shiftRight(2).add(BigInteger.ONE), q);
            } else {
                root = tonelliShanks();
                if (root == null) {
                    return null;
                }
            }
            // On the q = 3 mod 4 path, squaring the candidate back is what rejects non-residues.
            return root.multiply(root).mod(q).equals(x) ? of(root) : null;
        }

        private BigInteger tonelliShanks() {
            BigInteger one = BigInteger.ONE;
            BigInteger qMinusOne = q.subtract(one);
            // Euler's criterion: x^((q-1)/2) is 1 only when x is a quadratic residue.
            if (!x.modPow(qMinusOne.shiftRight(1), q).equals(one)) {
                return null;
            }
            // Splits q - 1 into odd * 2^s; for example, q = 13 gives s = 2 and odd = 3.
            int s = qMinusOne.getLowestSetBit();
            BigInteger odd = qMinusOne.shiftRight(s);
            BigInteger z = BigInteger.valueOf(2);
            // Searches upward for a non-residue z; for an odd prime q, half of the nonzero values
            // are non-residues.
            while (z.modPow(qMinusOne.shiftRight(1), q).equals(one)) {
                z = z.add(one);
            }
            BigInteger c = z.modPow(odd, q);
            BigInteger r = x.modPow(odd.add(one).shiftRight(1), q);
            BigInteger t = x.modPow(odd, q);
            int m = s;
            while (!t.equals(one)) {
                int i = 0;
                BigInteger t2 = t;
                // Finds the smallest i with t^(2^i) = 1.
                while (!t2.equals(one)) {
                    t2 = t2.multiply(t2).mod(q);
                    i++;
                }
                BigInteger bb = c.modPow(one.shiftLeft(m - i - 1), q);
                r = r.multiply(bb).mod(q);
                c = bb.multiply(bb).mod(q);
                t = t.multiply(c).mod(q);
                m = i;
            }
            return r;
        }

        @Override
        public boolean equals(Object o) {
            // q is compared too, so equal values in different fields are not equal.
            return o instanceof PrimeElement && ((PrimeElement) o).q.equals(q) && ((PrimeElement) o).x.equals(x);
        }

        @Override
        public int hashCode() {
            return q.hashCode() ^ x.hashCode();
        }
    }
}
