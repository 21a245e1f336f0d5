package app.cart.ui;

import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;

/**
 * Redraws the shopping cart pane after a cart broadcast: mode 0 after a line changed, 1 after the
 * cart was emptied, 2 after a line was removed. Every mode refreshes the list and the totals.
 */
public final class CartRefreshTask implements Runnable {
    public final ShoppingCartFragment fragment;
    public final int mode;

    public CartRefreshTask(ShoppingCartFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // With no adapter the task does nothing, so the totals are not refreshed either.
        if (fragment.cartAdapter == null) {
            return;
        }
        // mode does not change the work; every mode refreshes the same way.
        fragment.cartAdapter.notifyDataSetChanged();
        fragment.updateTotals();
    }
}
