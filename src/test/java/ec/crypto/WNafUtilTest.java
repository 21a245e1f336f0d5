package ec.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Random;
import org.junit.Test;

/** Width-w NAF digits of an EC scalar, as the point multiplier walks them. */
public class WNafUtilTest {

    @Test
    public void digitsRebuildTheScalarWithTheWindowRules() {
        Random rnd = new Random(42);
        for (int width = 2; width <= 8; width++) {
            for (int n = 0; n < 30; n++) {
                // Adding one keeps k nonzero whatever bit length is drawn.
                BigInteger k = new BigInteger(1 + rnd.nextInt(200), rnd).add(BigInteger.ONE);
                byte[] d = WNafUtil.tnafDigits(width, k);
                BigInteger sum = BigInteger.ZERO;
                // Starting at -width lets the first nonzero digit pass the spacing check at any
                // index.
                int last = -width;
                for (int i = 0; i < d.length; i++) {
                    if (d[i] != 0) {
                        String at = "w=" + width + " k=" + k + " i=" + i;
                        // Rules: nonzero digits are odd and below 2^(w-1) in size, at least w
                        // apart, sum to k, and the top one is positive.
                        assertTrue(at, (d[i] & 1) == 1 || (d[i] & 1) == -1);
                        assertTrue(at, Math.abs(d[i]) < (1 << (width - 1)));
                        assertTrue(at, i - last >= width);
                        last = i;
                        sum = sum.add(BigInteger.valueOf(d[i]).shiftLeft(i));
                    }
                }
                assertEquals("w=" + width, k, sum);
                assertTrue(d[d.length - 1] > 0);
            }
        }
    }

    @Test
    public void smallCasesAndLimits() {
        // Index 0 is least significant, so both widths give 7 = 8 - 1.
        assertArrayEquals(new byte[]{-1, 0, 0, 1}, WNafUtil.tnafDigits(2, BigInteger.valueOf(7)));
        assertArrayEquals(new byte[]{-1, 0, 0, 1}, WNafUtil.tnafDigits(3, BigInteger.valueOf(7)));
        // Zero has no digits at all.
        assertEquals(0, WNafUtil.tnafDigits(2, BigInteger.ZERO).length);
        assertEquals(0, WNafUtil.tnafDigits(5, BigInteger.ZERO).length);
    }

    @Test(expected = IllegalArgumentException.class)
    public void widthAboveEightIsRefused() {
        // Width 9 would allow digits up to 255, which a byte cannot hold.
        WNafUtil.tnafDigits(9, BigInteger.TEN);
    }
}
