package app.crypto.ec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ec.TaskBase;
import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

/** GF(2^131) with x^131 + x^8 + x^3 + x^2 + 1 (sect131r1/r2), checked against a plain BigInteger model. */
public class Sect131FieldElementTest {

    private static final BigInteger POLY = BigInteger.ONE.shiftLeft(131).or(BigInteger.valueOf(0x10D));

    private static BigInteger reduce(BigInteger v) {
        while (v.bitLength() > 131) {
            // Lines the polynomial's top bit (bit 131) up with v's top bit. For example, bitLength
            // 133 gives a shift of 1.
            v = v.xor(POLY.shiftLeft(v.bitLength() - 132));
        }
        return v;
    }

    private static BigInteger mul(BigInteger a, BigInteger b) {
        BigInteger r = BigInteger.ZERO;
        // Carry-less multiplication: partial products are XORed, not added.
        for (int i = 0; i < b.bitLength(); i++) {
            if (b.testBit(i)) {
                r = r.xor(a.shiftLeft(i));
            }
        }
        return reduce(r);
    }

    private static Sect131FieldElement e(BigInteger v) {
        return new Sect131FieldElement(v);
    }

    @Test
    public void arithmeticMatchesThePolynomialModel() {
        Random rnd = new Random(131);
        for (int i = 0; i < 20; i++) {
            BigInteger a = new BigInteger(131, rnd), b = new BigInteger(131, rnd);
            // In GF(2^m) addition is XOR.
            assertEquals(a.xor(b), e(a).add(e(b)).toBigInteger());
            assertEquals(mul(a, b), e(a).multiply(e(b)).toBigInteger());
            assertEquals(mul(a, a), e(a).square().toBigInteger());
            // Squaring twice gives a^4.
            assertEquals(mul(mul(a, a), mul(a, a)), e(a).squareRepeated(2).toBigInteger());
        }
        // top bit times x^k wraps through the reduction polynomial
        BigInteger top = BigInteger.ONE.shiftLeft(130);
        // x^130 * x^2 = x^132 = x * (x^8 + x^3 + x^2 + 1), which is 0x10D << 1 = 0x21A.
        assertEquals(BigInteger.valueOf(0x10D << 1), e(top).multiply(e(BigInteger.valueOf(4))).toBigInteger());
    }

    @Test
    public void inverseAndSquareRootUndoTheirOperations() {
        Random rnd = new Random(7);
        for (int i = 0; i < 10; i++) {
            // Bit 0 is set so that a is never zero and always has an inverse.
            BigInteger a = new BigInteger(131, rnd).setBit(0);
            TaskBase x = e(a);
            assertTrue(x.multiply(x.invert()).isOne());
            // Squaring is one-to-one in GF(2^131), so sqrt followed by square gives back x.
            assertEquals(x, x.sqrt().square());
            // In characteristic 2 every element is its own negative.
            assertTrue(x.add(x).isZero());
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void valuesWiderThan131BitsAreRefused() {
        // 2^131 needs 132 bits, one more than the field allows.
        new Sect131FieldElement(BigInteger.ONE.shiftLeft(131));
    }

    @Test(expected = IllegalStateException.class)
    public void zeroHasNoInverse() {
        e(BigInteger.ZERO).invert();
    }
}
