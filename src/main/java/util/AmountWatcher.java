package util;

import android.text.Editable;
import android.text.TextWatcher;

import java.math.BigDecimal;

import app.cart.SessionState;
import app.cart.ui.PurchaseFragment;
import app.input.CurrencyFormatter;
import cloud.CardEntryMode3;
import net.gartelix.mobilemerchantandroid.SignatureReviewActivity;
import net.gartelix.mobilemerchantandroid.fragments.AddItemFragment;

/**
 * Text watcher of several amount and login fields; id picks the owner and what a change does:
 * 1 enables the cloud login button once user name and password are filled in, 5 refreshes the
 * signature screen's totals after the tip changed, 6 previews the keypad item in the totals, 8 feeds
 * the tendered cash amount into the purchase screen's balance.
 */
public class AmountWatcher implements TextWatcher {
    public final int id;
    public final Object owner;

    public AmountWatcher(int id, Object owner) {
        this.id = id;
        this.owner = owner;
    }

    /**
     * Both hooks are left empty; all work waits until the edit is complete, in afterTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // owner must have the type its id expects, or the cast throws ClassCastException. Unknown
        // ids do nothing.
        switch (id) {
            case 1: {
                CardEntryMode3 dialog = (CardEntryMode3) owner;
                // Only the user name is trimmed: spaces alone do not count as a name, but they do
                // count as a password.
                dialog.loginButton.setEnabled(dialog.usernameField.getText().toString().trim().length() > 0
                        && dialog.passwordField.getText().length() > 0);
                return;
            }
            case 5:
                ((SignatureReviewActivity) owner).updateAmounts();
                return;
            case 6: {
                // the totals preview the typed item; the pending item, already in the cart after an
                // add, is not written to
                ((AddItemFragment) owner).addItemToCart();
                return;
            }
            case 8: {
                PurchaseFragment fragment = (PurchaseFragment) owner;
                String text = CurrencyFormatter.stripCurrencySymbols(editable.toString()).trim();
                BigDecimal tendered;
                try {
                    // An empty field counts as zero tendered.
                    tendered = text.length() == 0 ? BigDecimal.ZERO : new BigDecimal(text);
                } catch (NumberFormatException e) {
                    // Text that is no amount (such as a prompt) leaves the balance as it is.
                    return;
                }
                fragment.cart.total = tendered;
                // The balance is total minus tendered, e.g. 20.00 due and 25.00 tendered gives
                // -5.00.
                fragment.updateBalance(fragment.total.subtract(tendered), tendered);
                return;
            }
            default:
                return;
        }
    }
}
