package ec.crypto;

import java.math.BigInteger;

/**
 * Small BigInteger constants used by the curve arithmetic.
 */
public final class Alignment {
    public static final BigInteger ZERO = BigInteger.valueOf(0);
    public static final BigInteger ONE = BigInteger.valueOf(1);
    public static final BigInteger TWO = BigInteger.valueOf(2);
    public static final BigInteger THREE = BigInteger.valueOf(3);
    public static final BigInteger FOUR = BigInteger.valueOf(4);

    /**
     * Constants only; the private constructor prevents instances.
     */
    private Alignment() {}
}
