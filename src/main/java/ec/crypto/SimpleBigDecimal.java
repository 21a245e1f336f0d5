/*
 * Binary fixed-point number whose value is unscaledValue divided by 2 to the power scale, and the
 * scale can never be negative. Addition is allowed only between equal scales; mixed scales throw
 * rather than rescale. compareToScaled lifts an integer into this scale before comparing, round
 * adds one half and floors back to an integer, and toString prints the integer part with the
 * fraction in binary digits.
 */
package ec.crypto;

import java.math.BigInteger;
import java.util.Arrays;

final public class SimpleBigDecimal {
    public final BigInteger unscaledValue;
    public final int scale;

    public SimpleBigDecimal(int scale, BigInteger unscaledValue) {
        if (scale < 0)
            throw new IllegalArgumentException("scale may not be negative");

        this.unscaledValue = unscaledValue;
        this.scale = scale;
    }

    public SimpleBigDecimal add(SimpleBigDecimal sum) {
        // No rescaling is attempted, so values at scale 1 and scale 2 cannot be added.
        if (scale != sum.scale) {
            throw new IllegalArgumentException("Only SimpleBigDecimal of same scale allowed in arithmetic operations");
        }
        return new SimpleBigDecimal(scale, unscaledValue.add(sum.unscaledValue));
    }

    public int compareToScaled(BigInteger value) {
        // Example: at scale 2 with value 3, the comparison is against 12, so an unscaled 13
        // compares greater.
        BigInteger val = value.shiftLeft(scale);
        return unscaledValue.compareTo(val);
    }

    /**
     * Adds one half at the current scale and drops the fractional part.
     */
    public BigInteger round() {
        SimpleBigDecimal half = new SimpleBigDecimal(1, Alignment.ONE);
        int toScaleFactor = scale;

        if (toScaleFactor < 0) {
            throw new IllegalArgumentException("scale may not be negative");
        }

        SimpleBigDecimal oneHalf;
        // At scale 1 the prebuilt half is reused; at any other scale the half is one shifted left
        // by scale minus 1.
        if (toScaleFactor == 1) {
            oneHalf = half;
        } else {
            oneHalf = new SimpleBigDecimal(toScaleFactor, Alignment.ONE.shiftLeft(toScaleFactor - 1));
        }

        SimpleBigDecimal roundHalf = add(oneHalf);
        // shiftRight floors, so ties round upward: a sum of 6 at scale 1 gives 3, and -3 gives -2.
        return roundHalf.unscaledValue.shiftRight(roundHalf.scale);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof SimpleBigDecimal))
            return false;

        SimpleBigDecimal other = (SimpleBigDecimal) o;

        // Both fields must match, so 2 at scale 1 is not equal to 1 at scale 0, even though both
        // mean one.
        return !(!unscaledValue.equals(other.unscaledValue) || scale != other.scale);
    }

    @Override
    public int hashCode() {
        return unscaledValue.hashCode() ^ scale;
    }

    @Override
    public String toString() {
        if (scale == 0) {
            return unscaledValue.toString();
        }

        // separate the integer and fractional part
        BigInteger ip = unscaledValue.shiftRight(scale);                // integer part
        // shiftRight floors, so fp is never negative. Example: scale 2, unscaled 7 gives ip 1 and
        // fp 3, printed as 1.11.
        BigInteger fp = unscaledValue.subtract(ip.shiftLeft(scale));    // fractional part

        // sign adjustment for integer and fractional part
        BigInteger sign = unscaledValue.signum() == -1 ? Alignment.ONE.shiftLeft(scale) : Alignment.ZERO;
        if (!sign.equals(Alignment.ZERO) && !fp.equals(Alignment.ZERO)) {
            fp = sign.subtract(fp);
        }
        if (ip.signum() == -1 && !fp.equals(Alignment.ZERO)) {
            ip = ip.add(Alignment.ONE);
        }

        String sp = ip.toString();
        char[] chars = new char[scale];
        Arrays.fill(chars, '0');
        String fpStr = fp.toString(2);

        // A short binary fraction is right-aligned over zeros: fp 1 at scale 3 prints as 001.
        int start = scale - fpStr.length();
        for (int i = 0; i < fpStr.length(); i++) {
            chars[start + i] = fpStr.charAt(i);
        }

        String sf = new String(chars);

        return new StringBuffer(sp).append(".").append(sf).toString();
    }

}
