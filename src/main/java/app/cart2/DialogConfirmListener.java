/*
 * Confirm-button handler for quantity dialogs on several cart screens; action selects the owner
 * type. Most branches read the quantity typed into quantityView and act on it in one of three
 * ways. A value of zero or less removes the entry. A value equal to the current quantity dismisses
 * the dialog and changes nothing. Any other value is written to the entry, CartTotals2.EMPTY is
 * recalculated, the entry is stored through AppController and the owner's adapter row is
 * refreshed. The branches differ in whether they address the cart by position or by index in the
 * shared list, which broadcast they send, and whether they mark CartTotals2.EMPTY as modified.
 */
package app.cart2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import config.ApiConfig;

import app.callbacks.AppController;

import app.model.CartEntry;

import net.gartelix.mobilemerchantandroid.sku.CategoryItemListActivity;
import net.gartelix.mobilemerchantandroid.sku.ShoppingCartActivity;
import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;

import app.cart.ui.CartFragment;
import app.cart.ui.SaleItemsFragment;

public final class DialogConfirmListener implements View.OnClickListener {
    public final int action;
    public final TextView quantityView;
    public final Object owner;
    public final CartEntry item;
    public final Dialog dialog;
    public final int position;

    public DialogConfirmListener(Object obj, TextView textView, CartEntry cartEntry, Dialog dialog, int i, int i2) {
        action = i2;
        owner = obj;
        quantityView = textView;
        item = cartEntry;
        this.dialog = dialog;
        position = i;
    }

	@Override
	public void onClick(View view) {
		// Default for the parsed quantity in cases 1 to 4. Text that is not an integer leaves it
		// at 0, which those branches treat as a removal.
		int i = 0;
        int i2 = this.action;
        CartEntry cartEntry = item;
        Object obj = owner;
        int i3 = position;
        Dialog dialog = this.dialog;
        TextView textView = quantityView;
        switch (i2) {
            case 0:
                int i4 = 0;
                try {
                    i4 = Integer.parseInt(textView.getText().toString());
                } catch (Exception e) {
                }
                // A value of zero or less removes the entry. For example, an empty field fails to
                // parse, stays 0 and deletes the row.
                if (i4 <= 0) {
                    CategoryItemListActivity categoryItemListActivity = (CategoryItemListActivity) obj;
                    categoryItemListActivity.getClass();
                    CartTotals2 cartTotals = CartTotals2.EMPTY;
                    int indexOf = cartTotals.items.indexOf(cartEntry);
                    AppController.getInstance().getClass();
                    AppController.removeFromCart(indexOf);
                    ApiConfig.sendCartBroadcast(categoryItemListActivity, indexOf, "ACTION_REMOVED_CART_ITEM");
                    categoryItemListActivity.itemAdapter.e(i3);
                } else if (cartEntry.quantity == i4) {
                    dialog.dismiss();
                    return;
                } else {
                    cartEntry.quantity = i4;
                    CartTotals2 cartTotals2 = CartTotals2.EMPTY;
                    // Totals are recalculated after the entry is changed and before it is stored,
                    // so the shared totals already reflect the new quantity.
                    cartTotals2.recalculate();
                    AppController.getInstance().getClass();
                    AppController.updateCartItem(i3, cartEntry);
                    ((CategoryItemListActivity) obj).itemAdapter.e(i3);
                }
                CartTotals2.EMPTY.modified = true;
                dialog.dismiss();
                break;
            case 1:
                try {
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception e2) {
                }
                if (i <= 0) {
                    ShoppingCartActivity shoppingCartActivity = (ShoppingCartActivity) obj;
                    shoppingCartActivity.getClass();
                    Intent intent = new Intent("ACTION_DELETED_CART_ITEM_FROM_DIALOG");
                    intent.putExtra("position", i3);
                    // Here the removal is not done directly. An intent carrying the row position
                    // is sent through a0.b_2 instead.
                    a0.b_2.a(shoppingCartActivity).c(intent);
                } else if (cartEntry.quantity == i) {
                    dialog.dismiss();
                    return;
                } else {
                    cartEntry.quantity = i;
                    CartTotals2 cartTotals2 = CartTotals2.EMPTY;
                    cartTotals2.recalculate();
                    AppController.getInstance().getClass();
                    AppController.updateCartItem(i3, cartEntry);
                    ((ShoppingCartActivity) obj).adapter.e(i3);
                    ((ShoppingCartActivity) obj).updateEmptyState();
                }
                // Unlike cases 0 and 3, this branch leaves CartTotals2.EMPTY.modified unchanged.
                dialog.dismiss();
                break;
            case 2:
                try {
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception e3) {
                }
                // Sale items are capped at 30, and the cap is checked before the zero test. A
                // value of 31 shows a toast and leaves the dialog open for correction.
                if (i > 30) {
                    Toast.makeText(((SaleItemsFragment) obj).w(), "Quantity can not be more than 30", 0).show();
                } else {
                    if (i > 0) {
                        if (cartEntry.quantity == i) {
                            dialog.dismiss();
                            return;
                        }
                        cartEntry.quantity = i;
                        CartTotals2 cartTotals2 = CartTotals2.EMPTY;
                        cartTotals2.recalculate();
                        AppController.getInstance().getClass();
                        // The cart is addressed by the entry's index in the shared list, looked up
                        // after recalculation. The adapter position i3 is used only to refresh the
                        // row.
                        AppController.updateCartItem(cartTotals2.items.indexOf(cartEntry), cartEntry);
                        SaleItemsFragment saleItemsFragment = (SaleItemsFragment) obj;
                        ApiConfig.sendCartBroadcast(saleItemsFragment.y(), cartTotals2.items.indexOf(cartEntry), "ACTION_UPDATED_CART_ITEM");
                        saleItemsFragment.adapter.e(i3);
                    } else {
                        // Zero or unparsable input removes the entry through the fragment's own
                        // helper.
                        SaleItemsFragment.removeCartItem((SaleItemsFragment) obj, cartEntry, i3);
                    }
                    dialog.dismiss();
                }
                break;
            case 3:
                try {
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception e4) {
                }
                if (i <= 0) {
                    CartFragment.removeItem((CartFragment) obj, cartEntry, i3);
                } else if (cartEntry.quantity == i) {
                    dialog.dismiss();
                    return;
                } else {
                    cartEntry.quantity = i;
                    CartTotals2 cartTotals2 = CartTotals2.EMPTY;
                    cartTotals2.recalculate();
                    AppController.getInstance().getClass();
                    AppController.updateCartItem(cartTotals2.items.indexOf(cartEntry), cartEntry);
                    CartFragment cartFragment = (CartFragment) obj;
                    ApiConfig.sendCartBroadcast(cartFragment.y(), cartTotals2.items.indexOf(cartEntry), "ACTION_UPDATED_CART_ITEM");
                    cartFragment.adapter.e(i3);
                }
                // Both the removal path and the update path reach this line, so the flag is set
                // whenever the item was removed or its quantity actually changed.
                CartTotals2.EMPTY.modified = true;
                dialog.dismiss();
                break;
            default:
                try {
                    i = Integer.parseInt(textView.getText().toString());
                } catch (Exception e5) {
                }
                // Removal goes through the cart adapter's deleteItem, given the fragment's
                // RecyclerView and the row position.
                if (i <= 0) {
                    ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) obj;
                    shoppingCartFragment.cartAdapter.deleteItem(shoppingCartFragment.recyclerView, i3);
                } else if (cartEntry.quantity == i) {
                    dialog.dismiss();
                    return;
                } else {
                    cartEntry.quantity = i;
                    CartTotals2 cartTotals2 = CartTotals2.EMPTY;
                    cartTotals2.recalculate();
                    AppController.getInstance().getClass();
                    AppController.updateCartItem(i3, cartEntry);
                    ShoppingCartFragment shoppingCartFragment2 = (ShoppingCartFragment) obj;
                    // This broadcast carries the entry's stored cartIndex rather than a list
                    // lookup. updateTotals runs after the row is refreshed.
                    ApiConfig.sendCartBroadcast(shoppingCartFragment2.y(), cartEntry.cartIndex, "ACTION_UPDATED_CART_ITEM_FROM_CART");
                    shoppingCartFragment2.cartAdapter.e(i3);
                    shoppingCartFragment2.updateTotals();
                }
                dialog.dismiss();
                break;
        }
	}
}
