/*
 * Text watcher that keeps the current cart's tip in step with a tip field. After each edit the
 * text is parsed and stored in session.currentOrder.tips, and empty text means zero. The session
 * and type fields must be set before the watcher receives edits, because afterTextChanged reads
 * both.
 */
package app.activity;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;

import app.cart.Cart;
import app.cart.SessionState;

public final class TipsTextWatcher implements TextWatcher {
    public SessionState session;
    public OrderItemType type;

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.type) {
            case ORDER_ITEM_SHIPPING_COST: {
                String text = editable.toString();
                SessionState session = this.session;
                if (text == null) {
                    throw new IllegalArgumentException("Tips is null");
                }
                // Clearing the field sets the tip to zero instead of keeping the last value.
                if (text.equals("")) {
                    Cart cart = session.currentOrder;
                    BigDecimal amount = BigDecimal.ZERO;
                    if (amount == null) {
                        throw new IllegalArgumentException("Tips is null");
                    }
                    if (amount.compareTo(BigDecimal.ZERO) == -1) {
                        throw new IllegalArgumentException("Tips is negative");
                    }
                    cart.tips = amount;
                    break;
                }
                BigDecimal amount;
                try {
                    // strip currency symbols and grouping separators before parsing
                    String digits = text.replaceAll("[$,]", "");
                    // Rounding mode 4 is ROUND_HALF_UP, so "$1,234.565" is stripped to 1234.565
                    // and stored as 1234.57.
                    amount = new BigDecimal(digits).setScale(2, 4);
                } catch (Exception e) {
                    // Any parse failure leaves the cart tip at its last good value.
                    break;
                }
                BigDecimal zero = BigDecimal.ZERO;
                // Negative input such as -5 is ignored, leaving the previous tip in the cart.
                if (amount.compareTo(zero) == -1) {
                    break;
                }
                Cart cart = session.currentOrder;
                if (amount.compareTo(zero) == -1) {
                    throw new IllegalArgumentException("Tips is negative");
                }
                cart.tips = amount;
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
