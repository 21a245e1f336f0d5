/*
 * Handles clicks on a product grid cell and updates the shared cart in CartTotals2.EMPTY. The
 * adapter, index and holder are captured when the cell is bound. Action 0, from the add button,
 * always builds a new entry with quantity 1. Any other action, from the cell container, raises the
 * quantity of an existing entry or adds a new one, but only while the adapter has a listener. Both
 * paths cap the cart at 30 distinct entries, and both end by calling adapter.updateCartState so
 * the cell shows either the add button or the quantity.
 */
package app.cart3;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import java.math.BigDecimal;

import net.gartelix.sku.model.app.SaleItem;
import net.gartelix.sku.model.app.Tax;

import config.ApiConfig;
import app.cart.SessionState;
import app.cart2.CartTotals2;
import app.callbacks.AppController;
import app.model.CartEntry;

public final class CartItemClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final ProductAdapter adapter;
    public final int position;
    public final ProductHolder holder;

    public CartItemClickListener(ProductAdapter adapter, int position, ProductHolder holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        BigDecimal taxRate;
        String taxName;
        ProductAdapter adapter = this.adapter;
        int index = this.position;
        ProductHolder holder = this.holder;
        switch (this.action) {
            case 0: {
                // The cap counts distinct cart entries, not the total quantity across them.
                if (CartTotals2.EMPTY.items.size() >= 30) {
                    Toast.makeText(holder.quantityButton.getContext(), "Can not add more than 30 items in Cart", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (SessionState.getInstance().currentOrder.getCount() == 0) {
                    adapter.getClass();
                }
                // index refers to adapter.items, which may be the filtered list. The same position
                // is stored in the new CartEntry.
                SaleItem saleItem = (SaleItem) adapter.items.get(index);
                Context context = view.getContext();
                Tax tax = saleItem.getTax();
                if (tax != null) {
                    // A missing tax, or a missing rate or name on it, becomes a zero rate and an
                    // empty name, so the entry never holds null for these.
                    taxRate = tax.getTotalRate() != null ? tax.getTotalRate() : BigDecimal.ZERO;
                    taxName = tax.getName() != null ? tax.getName() : "";
                } else {
                    taxRate = BigDecimal.ZERO;
                    taxName = "";
                }
                BigDecimal taxAmount = saleItem.getTaxAmount() != null ? saleItem.getTaxAmount() : BigDecimal.ZERO;
                // Each new entry starts at quantity 1. This branch does not look for an existing
                // entry, but updateCartState hides the add button once the item has a positive
                // quantity.
                CartEntry cartEntry = new CartEntry(saleItem.getName(), saleItem.getAmount(),
                        taxAmount, 1, taxRate, taxName, true, this.position);
                AppController appInstance = AppController.getInstance();
                appInstance.getClass();
                AppController.addToCart(-1, context, cartEntry);
                // The new entry is passed in, so updateCartState does not need to search the cart
                // again.
                adapter.updateCartState(holder, index, cartEntry);
                ApiConfig.logItemAction(view.getContext(), "ACTION_ADDED_CART_ITEM", ((SaleItem) adapter.items.get(index)).getName());
                return;
            }
            default: {
                // Without a listener, container clicks do nothing.
                if (adapter.listener != null) {
                    SessionState.getInstance().currentOrder.getCount();
                    CartTotals2 cart = CartTotals2.EMPTY;
                    SaleItem item = (SaleItem) adapter.items.get(index);
                    // The lookup is by SaleItem and returns null when the product is not in the
                    // cart yet.
                    CartEntry cartEntry = cart.findItem(item);
                    if (cartEntry != null) {
                        // Each entry is capped at 30. For example, a quantity of 29 becomes 30,
                        // and the next click only plays the button animation.
                        if (cartEntry.quantity < 30) {
                            cartEntry = new CartEntry(cartEntry);
                            cartEntry.quantity += 1;
                            // The raised quantity goes into a new CartEntry copied from the found
                            // one. The index that addItem returns is then used for both the
                            // AppController update and the log.
                            int cartIndex = cart.addItem(cartEntry);
                            AppController.getInstance().getClass();
                            AppController.updateCartItem(cartIndex, cartEntry);
                            ApiConfig.logCartAction(view.getContext(), cartIndex, "ACTION_UPDATED_CART_ITEM");
                        } else {
                            View buttonQ = holder.quantityButton;
                            buttonQ.startAnimation(AnimationUtils.loadAnimation(buttonQ.getContext(), R.anim.anim));
                        }
                    } else if (cart.items.size() >= 30) {
                        Toast.makeText(holder.quantityButton.getContext(), "Can not add more than 30 items in Cart", Toast.LENGTH_SHORT).show();
                    } else {
                        Tax tax = item.getTax();
                        if (tax != null) {
                            taxRate = tax.getTotalRate() != null ? tax.getTotalRate() : BigDecimal.ZERO;
                            taxName = tax.getName() != null ? tax.getName() : "";
                        } else {
                            taxRate = BigDecimal.ZERO;
                            taxName = "";
                        }
                        BigDecimal taxAmount = item.getTaxAmount() != null ? item.getTaxAmount() : BigDecimal.ZERO;
                        cartEntry = new CartEntry(item.getName(), item.getAmount(), taxAmount, 1, taxRate, taxName, true, this.position);
                        AppController c = AppController.getInstance();
                        Context context = view.getContext();
                        c.getClass();
                        AppController.addToCart(-1, context, cartEntry);
                        ApiConfig.logItemAction(view.getContext(), "ACTION_ADDED_CART_ITEM", ((SaleItem) adapter.items.get(index)).getName());
                    }
                    // This runs after every branch. In the refused branch cartEntry is still null,
                    // so updateCartState looks the entry up itself.
                    adapter.updateCartState(holder, index, cartEntry);
                    return;
                }
                return;
            }
        }
    }
}
