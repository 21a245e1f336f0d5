/*
 * Holds cart counters and two BigDecimal amounts. DEFAULT is one shared instance built in the
 * static block, with every counter at zero and both amounts at BigDecimal.ZERO. Its fields stay
 * writable, so a change made through DEFAULT is seen by every reader.
 */
package app.cart2;

import java.math.BigDecimal;

public final class CartTotals {

    public static final CartTotals DEFAULT;

	public int cartItems;
	public int cartQuantity;
	public int errorCount;
	public int retryCount;
	public int pendingCount;
	public int failedCount;
	public BigDecimal total;
	public BigDecimal amount;

	static {
		CartTotals totals = new CartTotals();
		totals.cartItems = 0;
        totals.cartQuantity = 0;
        totals.errorCount = 0;
        totals.retryCount = 0;
		totals.pendingCount = 0;
		totals.failedCount = 0;
		totals.amount = totals.total = BigDecimal.ZERO;
		DEFAULT = totals;
	}
}
