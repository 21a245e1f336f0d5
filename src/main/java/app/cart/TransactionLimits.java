package app.cart;

import java.math.BigDecimal;

/**
 * Largest amount one card charge may have.
 */
public final class TransactionLimits {
    /**
     * The same object as Cart.MAX_AMOUNT, so a change there applies here too.
     */
    public static final BigDecimal maxAmount = Cart.MAX_AMOUNT;

    private TransactionLimits() {
    }
}
