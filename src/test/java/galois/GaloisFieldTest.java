package galois;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** GF(256) with x^8 + x^4 + x^3 + x^2 + 1, the field of QR/Data Matrix Reed-Solomon codes. */
public class GaloisFieldTest {

    /**
     * Reference multiply: a carry-less product, then reduction by 0x11D from bit 15 down, so each
     * step clears the highest set bit.
     */
    private static int slowMultiply(int a, int b) {
        int r = 0;
        for (int i = 0; i < 8; i++) {
            if ((b & (1 << i)) != 0) {
                r ^= a << i;
            }
        }
        for (int bit = 15; bit >= 8; bit--) {
            if ((r & (1 << bit)) != 0) {
                r ^= 0x11D << (bit - 8);
            }
        }
        return r;
    }

    @Test
    public void multiplicationMatchesPolynomialArithmetic() {
        GaloisField f = GaloisField.QR_CODE_FIELD_256;
        // Strides of 7 and 3 sample the pairs instead of testing all 65536.
        for (int a = 0; a < 256; a += 7) {
            for (int b = 0; b < 256; b += 3) {
                assertEquals(a + "*" + b, slowMultiply(a, b), f.multiply(a, b));
            }
        }
        for (int i = 1; i < 256; i++) {
            // For every nonzero element, exp(log(i)) = i. Zero has no log.
            assertEquals(i, f.expTable[f.logTable[i]]);
        }
        assertEquals("GF(0x11d,256)", f.toString());
    }

    @Test
    public void polynomialsAddByXorAndDropLeadingZeros() {
        GaloisField f = GaloisField.QR_CODE_FIELD_256;
        // Coefficients run highest degree first. Leading zeros are dropped, leaving x^2 + 2, and
        // coefficient 2 prints as a.
        GaloisPoly p = new GaloisPoly(f, new int[]{0, 0, 1, 0, 2});
        assertEquals(2, p.getDegree());
        assertEquals("x^2 + a", p.toString());
        GaloisPoly q = new GaloisPoly(f, new int[]{3, 1, 5});
        // Addition is XOR aligned at the low end: 1^3 = 2, 0^1 = 1, 2^5 = 7.
        assertArrayEquals(new int[]{2, 1, 7}, p.addOrSubtract(q).coefficients);
        assertTrue(p.addOrSubtract(p).isZero());
        // Adding to zero returns the other polynomial itself.
        assertSame(q, f.zero.addOrSubtract(q));
    }

    @Test(expected = IllegalArgumentException.class)
    public void polynomialsOfOtherFieldsDoNotMix() {
        // Polynomials are refused when their fields differ, even if the values match.
        GaloisField other = new GaloisField(0x13, 16, 1);
        new GaloisPoly(other, new int[]{1}).addOrSubtract(new GaloisPoly(GaloisField.QR_CODE_FIELD_256, new int[]{1}));
    }
}
