package ec;

import java.math.BigInteger;

/**
 * Constants of key generation: the cofactor of prime-order curves and the smallest private key.
 */
public interface EcConstants {
    /**
     * A cofactor of one means the base point generates every point on the curve.
     */
    BigInteger DEFAULT_COFACTOR = BigInteger.ONE;
    BigInteger MIN_PRIVATE_KEY = BigInteger.ONE;
}
