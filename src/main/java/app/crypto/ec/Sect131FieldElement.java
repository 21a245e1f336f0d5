/*
 * Represents elements of the binary field as 131-bit polynomials held in three 64-bit words. Word
 * 0 carries the constant coefficient in bit 0, and word 2 holds only bits 128 to 130. Each
 * operation passes the operands' words to DialogUtils helpers, which expand products or squares
 * into wider scratch arrays and reduce them back to three words. Results are new instances, except
 * that negate returns this, as does squareRepeated for a power below one. Addition, subtraction
 * and negation need no reduction because they are carry-less XOR.
 */
package app.crypto.ec;

import ec.TaskBase;
import util.DialogUtils;

import java.math.BigInteger;

/**
 * An element of the binary field <code>F<sub>2<sup>131</sup></sub></code>
 * in polynomial basis representation, stored as three 64-bit words.
 */
public final class Sect131FieldElement extends TaskBase {

    /**
     * Coefficient words, lowest word first. The array constructor stores the caller's array
     * itself, so the caller and this element share it.
     */
    public final long[] words;

    public Sect131FieldElement(long[] words) {
        super(6);
        this.words = words;
    }

    /**
     * Creates an element from a non-negative value of at most 131 bits,
     * reduced into three words.
     *
     * @param x BigInteger representation of the value x.
     */
    public Sect131FieldElement(BigInteger x) {
        super(6);
        // Rejects null, negative values and anything wider than 131 bits, so the value fits bits 0
        // to 130 of the three words.
        if (x == null || x.signum() < 0 || x.bitLength() > 131) {
            throw new IllegalArgumentException("x value invalid for SecT131FieldElement");
        }

        long[] z = DialogUtils.fromBigInteger(x);
        long tw;
        // Field bits 131 and above sit in the top word from bit 3 up; tw collects them so they can
        // be folded back into word 0 at shifts 0, 2, 3 and 8.
        tw = z[2] >>> 3;
        z[0] ^= tw;
        z[0] ^= (tw << 2);
        z[0] ^= (tw << 3);
        z[0] ^= (tw << 8);
        // Carries the high bits of tw << 8 that run past word 0 into word 1.
        z[1] ^= tw >>> 56;
        // Keeps only bits 128 to 130 in the top word.
        z[2] &= 7L;
        this.words = z;
    }

    @Override
    public TaskBase add(TaskBase aTask) {
        // Field addition is carry-less: each word pair is XORed and the result already fits in
        // three words, so no reduction step follows.
        long[] words = ((Sect131FieldElement) aTask).words;
        long z[] = new long[3];
        z[0] = this.words[0] ^ words[0];
        z[1] = this.words[1] ^ words[1];
        z[2] = this.words[2] ^ words[2];
        return new Sect131FieldElement(z);
    }

    @Override
    public TaskBase addOne() {
        // Adding one flips only the constant coefficient, bit 0 of word 0.
        return new Sect131FieldElement(new long[]{this.words[0] ^ 0x1L,
                this.words[1],
                this.words[2]});
    }

    @Override
    public TaskBase subtract(TaskBase x) {
        // In characteristic 2 every element is its own negative, so subtracting is the same as
        // adding.
        return add(x);
    }

    @Override
    public TaskBase multiply(TaskBase aTask) {
        long[] z = new long[3];
        long[] words = ((Sect131FieldElement) aTask).words;
        DialogUtils.multiplyWords(this.words, words, z);
        return new Sect131FieldElement(z);
    }

    @Override
    public TaskBase multiplyPlusProduct(TaskBase x, TaskBase y, TaskBase z) {
        // Computes this * x + y * z by way of multiplyAddCore.
        return multiplyAddCore(x, y, z);
    }

    @Override
    public TaskBase multiplyAddCore(TaskBase x, TaskBase y, TaskBase z) {
        long[] xwords = ((Sect131FieldElement) x).words;
        long[] ywords = ((Sect131FieldElement) y).words;
        long[] zwords = ((Sect131FieldElement) z).words;

        // Both products are expanded unreduced into six-word buffers and XORed into the
        // accumulator tt by addExt. A single reduce at the end produces the sum, so it costs one
        // reduction instead of two.
        long[] tt = new long[5];
        long updates[] = new long[6];
        DialogUtils.multiplyExpand(this.words, xwords, updates);
        DialogUtils.addExt(tt, updates, tt);
        long moreUpdates[] = new long[6];
        DialogUtils.multiplyExpand(ywords, zwords, moreUpdates);
        DialogUtils.addExt(tt, moreUpdates, tt);
        long[] t = new long[3];
        DialogUtils.reduce(tt, t);
        return new Sect131FieldElement(t);
    }

    @Override
    public TaskBase divide(TaskBase x) {
        // Division multiplies by the inverse, so a zero divisor raises the IllegalStateException
        // from invert.
        return multiply(x.invert());
    }

    @Override
    public TaskBase negate() {
        // Negation is the identity in this field, so the same instance is returned.
        return this;
    }

    @Override
    public TaskBase square() {
        // The square is expanded into five words before reduce folds it back into three.
        long[] t = new long[3];
        long[] w = this.words;
        long tt[] = new long[5];
        DialogUtils.squareExpand(w, tt);
        DialogUtils.reduce(tt, t);
        return new Sect131FieldElement(t);
    }

    @Override
    public TaskBase squarePlusProduct(TaskBase x, TaskBase y) {
        long[] xwords = ((Sect131FieldElement) x).words;
        long[] ywords = ((Sect131FieldElement) y).words;

        // Forms this squared plus x times y the same way: the unreduced square and the unreduced
        // product are XORed into tt, and one reduce yields the three-word result.
        long[] tt = new long[5];
        long updates[] = new long[5];
        DialogUtils.squareExpand(this.words, updates);
        DialogUtils.addExt(tt, updates, tt);
        long[] stick = new long[6];
        DialogUtils.multiplyExpand(xwords, ywords, stick);
        DialogUtils.addExt(tt, stick, tt);
        long[] result = new long[3];
        DialogUtils.reduce(tt, result);
        return new Sect131FieldElement(result);
    }

    @Override
    public TaskBase squareRepeated(int pow) {
        // For pow 0 or a negative pow, the element itself is returned unchanged.
        if (pow < 1) return this;

        long[] y = new long[3];
        DialogUtils.squareN(this.words, pow, y);
        return new Sect131FieldElement(y);
    }

    // Inverse through a fixed chain of repeated squarings and multiplications.
    @Override
    public TaskBase invert() {
        long[] f = new long[3];
        long[] b = this.words;
        // Zero has no inverse, so it is rejected before the chain runs.
        if (DialogUtils.isZeroWords(b)) {
            throw new IllegalStateException();
        } else {
            long[] u = new long[3];
            long[] g = new long[3];

            long[] tt = new long[5];
            // Tracing the exponents with b as input: u = b^3 = b^(2^2-1), then g = b^(2^4-1), u =
            // b^(2^8-1), g = b^(2^16-1), u = b^(2^32-1) and g = b^(2^64-1). Squaring and
            // multiplying by b gives g = b^(2^65-1), the 65 squarings and product give u =
            // b^(2^130-1), and the final square gives f = b^(2^131-2). That is the inverse of b,
            // because the nonzero elements form a group of order 2^131-1.
            DialogUtils.squareExpand(b, tt);
            DialogUtils.reduce(tt, u);
            DialogUtils.multiplyWords(u, b, u);
            DialogUtils.squareN(u, 2, g);
            DialogUtils.multiplyWords(g, u, g);
            DialogUtils.squareN(g, 4, u);
            DialogUtils.multiplyWords(u, g, u);
            DialogUtils.squareN(u, 8, g);
            DialogUtils.multiplyWords(g, u, g);
            DialogUtils.squareN(g, 16, u);
            DialogUtils.multiplyWords(u, g, u);
            DialogUtils.squareN(u, 32, g);
            DialogUtils.multiplyWords(g, u, g);
            tt = new long[5];
            DialogUtils.squareExpand(g, tt);
            DialogUtils.reduce(tt, g);
            DialogUtils.multiplyWords(g, b, g);
            DialogUtils.squareN(g, 65, u);
            DialogUtils.multiplyWords(u, g, u);
            tt = new long[5];
            DialogUtils.squareExpand(u, tt);
            DialogUtils.reduce(tt, f);
            return new Sect131FieldElement(f);
        }
    }

    /**
     * Squaring 131 times maps every element to itself, so squaring 130 times yields the element
     * whose square is this one, that is, its square root.
     */
    @Override
    public TaskBase sqrt() {
        // Raise this element to the exponent 2^130

        TaskBase result = squareRepeated(130);

        return result;
    }

    @Override
    public int getBitLength() {
        return 131;
    }

    @Override
    public boolean isOne() {
        return DialogUtils.isOneWords(words);
    }

    @Override
    public boolean isZero() {
        return DialogUtils.isZeroWords(words);
    }

    @Override
    public boolean testLowBit() {
        // Bit 0 of word 0 is the constant coefficient.
        return (words[0] & (long) 1) != 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;

        if (!(obj instanceof Sect131FieldElement)) return false;

        Sect131FieldElement o = (Sect131FieldElement) obj;
        // Elements are equal exactly when all three words match, checked from the top word down.
        for (int i = 2; i >= 0; i--) {
            if (this.words[i] != o.words[i]) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is built only from the three words, so elements that equals accepts also share
        // a hash code.
        return 0x202f8 ^ DialogUtils.hashWords(3, words);
    }

    @Override
    public BigInteger toBigInteger() {
        return DialogUtils.wordsToBigInteger(words);
    }
}
