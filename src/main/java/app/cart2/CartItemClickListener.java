/*
 * Handles a confirm click in a cart item dialog and then dismisses that dialog. Mode 0 treats the
 * target as a ShoppingCartActivity and announces the deletion as a broadcast carrying the item
 * position. Any other mode treats it as a ShoppingCartFragment and removes the row through its
 * adapter.
 */
package app.cart2;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import broadcast.BroadcastQueue;

import net.gartelix.mobilemerchantandroid.sku.ShoppingCartActivity;
import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;

public final class CartItemClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int position;
    public final Dialog dialog;

    public CartItemClickListener(Object obj, int i, Dialog dialog, int i2) {
        this.mode = i2;
        this.target = obj;
        this.position = i;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        Dialog dialog = this.dialog;
        int position = this.position;
        Object target = this.target;
       switch(mode) {
           case 0: {
               ShoppingCartActivity shoppingCartActivity = (ShoppingCartActivity) target;
               int i = ShoppingCartActivity.DEFAULT_STATE;
               shoppingCartActivity.getClass();
               // Nothing is removed here; receivers of this action read the "position" extra to
               // drop the row.
               Intent intent = new Intent("ACTION_DELETED_CART_ITEM_FROM_DIALOG");
               intent.putExtra("position", position);
               BroadcastQueue.getInstance(shoppingCartActivity).sendBroadcast(intent);
               dialog.dismiss();
               return;
           }
           default: {
               // The target must match the mode, or this cast fails before the dialog is
               // dismissed.
               ShoppingCartFragment shoppingCartFragment = (ShoppingCartFragment) target;
               shoppingCartFragment.cartAdapter.deleteItem(shoppingCartFragment.recyclerView, position);
               dialog.dismiss();
               return;
           }
       }
    }
}
