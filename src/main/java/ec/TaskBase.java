package ec;

import java.math.BigInteger;

/**
 * Element of the finite field an elliptic curve is defined over. Subclasses give the arithmetic
 * of one field (a prime field in Curve.PrimeElement, a binary field in Sect131FieldElement);
 * fieldType tells which representation an element uses.
 */
public abstract class TaskBase {
    public final int fieldType;

    protected TaskBase(int fieldType) {
        this.fieldType = fieldType;
    }

    public abstract BigInteger toBigInteger();

    public abstract TaskBase add(TaskBase b);

    public abstract TaskBase addOne();

    public abstract TaskBase subtract(TaskBase b);

    public abstract TaskBase multiply(TaskBase b);

    public abstract TaskBase divide(TaskBase b);

    public abstract TaskBase negate();

    public abstract TaskBase square();

    public abstract TaskBase invert();

    /** A square root, or null when the element is not a square. */
    public abstract TaskBase sqrt();

    /**
     * This is the bit length of the integer value, so zero gives 0.
     */
    public int getBitLength() {
        return toBigInteger().bitLength();
    }

    public int bitLength() {
        return getBitLength();
    }

    public boolean isOne() {
        // Bit length 1 holds only for the value 1.
        return getBitLength() == 1;
    }

    public boolean isZero() {
        return toBigInteger().signum() == 0;
    }

    public boolean testLowBit() {
        return toBigInteger().testBit(0);
    }

    /** this * b + x * y */
    public TaskBase multiplyPlusProduct(TaskBase b, TaskBase x, TaskBase y) {
        return multiply(b).add(x.multiply(y));
    }

    /** Same sum as multiplyPlusProduct; fields with a cheaper combined form override it. */
    public TaskBase multiplyAddCore(TaskBase b, TaskBase x, TaskBase y) {
        return multiplyPlusProduct(b, x, y);
    }

    /** this^2 + x * y */
    public TaskBase squarePlusProduct(TaskBase x, TaskBase y) {
        return square().add(x.multiply(y));
    }

    /** Squares pow times, i.e. this^(2^pow). */
    public TaskBase squareRepeated(int pow) {
        // A pow of zero or below returns this unchanged.
        TaskBase r = this;
        for (int i = 0; i < pow; i++) {
            r = r.square();
        }
        return r;
    }

    @Override
    public String toString() {
        // Hex without prefix or leading zeros.
        return toBigInteger().toString(16);
    }
}
