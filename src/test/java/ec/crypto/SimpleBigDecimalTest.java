package ec.crypto;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import org.junit.Test;

/** Binary fixed point used to round the tau-adic reduction of Koblitz-curve scalars. */
public class SimpleBigDecimalTest {

    /**
     * The value is unscaled / 2^scale. For example, 6 at scale 2 is 1.5.
     */
    private static SimpleBigDecimal v(long unscaled, int scale) {
        return new SimpleBigDecimal(scale, BigInteger.valueOf(unscaled));
    }

    @Test
    public void roundingTakesHalvesUp() {
        // Rounding adds a half, then floors. So -1.5 goes to -1 and -1.75 goes to -2.
        assertEquals(BigInteger.valueOf(2), v(6, 2).round());   // 1.5
        assertEquals(BigInteger.valueOf(-1), v(-6, 2).round()); // -1.5
        assertEquals(BigInteger.valueOf(1), v(5, 2).round());   // 1.25
        assertEquals(BigInteger.valueOf(-2), v(-7, 2).round()); // -1.75
        assertEquals(BigInteger.valueOf(7), v(7, 0).round());
        // The scaled value is compared with an integer: 13/4 > 3, and 12/4 = 3.
        assertEquals(1, v(13, 2).compareToScaled(BigInteger.valueOf(3)));
        assertEquals(0, v(12, 2).compareToScaled(BigInteger.valueOf(3)));
    }

    @Test
    public void printsTheBinaryFraction() {
        // The fraction is printed in binary with scale digits: 5/4 is 1.01, and 1/8 is 0.001.
        assertEquals("1.01", v(5, 2).toString());
        assertEquals("-1.01", v(-5, 2).toString());
        assertEquals("0.001", v(1, 3).toString());
        assertEquals("3.0", v(7, 1).add(v(-1, 1)).toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void scalesMustMatchToAdd() {
        v(1, 1).add(v(1, 2));
    }
}
