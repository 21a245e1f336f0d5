/*
 * Click handler shared by several cart screens; the action code decides which owner type it casts
 * to and what it does with the entry. Code 0, code 2 and any other value remove the entry from the
 * cart and dismiss the dialog. Code 1 restores an entry at its position, notifies the adapter,
 * scrolls to the row and sends an undo broadcast. The casts of owner and dialog depend on which
 * constructor was used: the five-argument constructor stores a Dialog, and the four-argument one
 * fixes action 1 and stores a Context.
 */
package app.cart2;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.cart3.CartAdapter;

import config.ApiConfig;

import app.callbacks.AppController;

import app.model.CartEntry;

import net.gartelix.mobilemerchantandroid.sku.CategoryItemListActivity;

import app.cart.ui.CartFragment;
import app.cart.ui.SaleItemsFragment;

public final class DialogActionListener implements View.OnClickListener {

    public final int action;
    public final Object owner;
    public final CartEntry item;
    public final int position;
    // the dialog to dismiss, or the context for the undo action
    public final Object dialog;

    public DialogActionListener(Object obj, CartEntry cartEntry, int i, Dialog dialog, int i2) {
        action = i2;
        owner = obj;
        item = cartEntry;
        position = i;
        this.dialog = dialog;
    }

    /**
     * Undo constructor: the action is always 1, so the Context kept in dialog is cast back to
     * Context and never to Dialog.
     */
    public DialogActionListener(CartAdapter cartAdapter, int i, CartEntry cartEntry, Context context) {
        action = 1;
        owner = cartAdapter;
        position = i;
        item = cartEntry;
        this.dialog = context;
    }

	@Override
	public void onClick(View view) {
		int i = this.action;
        Object obj = dialog;
        int i2 = position;
        CartEntry cartEntry = item;
        Object obj2 = owner;
        switch (i) {
            case 0:
                CategoryItemListActivity categoryItemListActivity = (CategoryItemListActivity) obj2;
                categoryItemListActivity.getClass();
                CartTotals2 cartTotals = CartTotals2.EMPTY;
                // The cart index comes from the shared item list, not from position, which is only
                // the adapter row refreshed afterwards. If the entry is not in the list, indexOf
                // gives -1 and that value is passed on to removeFromCart and the broadcast.
                int indexOf = cartTotals.items.indexOf(cartEntry);
                AppController.getInstance().getClass();
                AppController.removeFromCart(indexOf);
                ApiConfig.sendCartBroadcast(categoryItemListActivity, indexOf, "ACTION_REMOVED_CART_ITEM");
                categoryItemListActivity.itemAdapter.e(i2);
                cartTotals = CartTotals2.EMPTY;
                cartTotals.modified = true;
                ((Dialog) obj).dismiss();
                break;
            case 1:
                AppController.getInstance().getClass();
                AppController.addToCart(i2, (Context) obj, cartEntry);
                CartAdapter cartAdapter = (CartAdapter) obj2;
                cartAdapter.a.d(i2);
                cartAdapter.recyclerView.g0(i2);
                ApiConfig.sendCartBroadcast((Context) obj, cartEntry.cartIndex, "ACTION_UNDO_LAST_CART_ITEM");
                break;
            case 2:
                SaleItemsFragment.removeCartItem((SaleItemsFragment) obj2, cartEntry, i2);
                ((Dialog) obj).dismiss();
                break;
            default:
                CartFragment.removeItem((CartFragment) obj2, cartEntry, i2);
                CartTotals2 cartTotals2 = CartTotals2.EMPTY;
                cartTotals2.modified = true;
                ((Dialog) obj).dismiss();
                break;
        }
	}
}
