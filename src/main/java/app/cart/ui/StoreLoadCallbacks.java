/*
 * Routes the store-request result, the refresh gesture and adapter callbacks back to one
 * SaleItemsFragment. A good store result records the stores and the first store's id, then
 * requests sale items. Any other store result resets the store id to 0 and shows the empty state.
 * An entry callback opens a dialog where the entry's quantity can be stepped and saved, or the
 * entry removed.
 */
package app.cart.ui;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import app.cart.SessionState;
import app.cart2.DialogActionListener;
import app.cart2.DialogConfirmListener;
import app.cart3.CartUpdateListener;
import app.callbacks.AppController;
import app.callbacks.StoreListener;
import listeners.ItemActionListener;
import app.model.CartEntry;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.model.app.Store;
import net.gartelix.sku.result.Result;

public final class StoreLoadCallbacks implements StoreListener, CartUpdateListener, ItemActionListener, h0.i_2 {
    public final SaleItemsFragment owner;

    public StoreLoadCallbacks(SaleItemsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onStores(ArrayList arrayList, Result result) {
        SaleItemsFragment saleItemsFragment = this.owner;
        // A good response with at least one store is kept in emailItems, so later refreshes skip
        // the store fetch, and the first store's id is used for the item request.
        if (result != null && result.isResponseOk()) {
            if (arrayList != null && !arrayList.isEmpty()) {
                SessionState.getInstance().emailItems = arrayList;
                AppController.skuConfig.setStoreId(((Store) arrayList.get(0)).getId());
                int i = SaleItemsFragment.INITIAL_OFFSET;
                saleItemsFragment.startSaleItemsService();
                return;
            }
            // An empty store list gets the same reset to store id 0 and the same empty state as a
            // failed response below.
            AppController.skuConfig.setStoreId(0);
            saleItemsFragment.showEmpty(new ArrayList());
            return;
        }
        AppController.skuConfig.setStoreId(0);
        saleItemsFragment.showEmpty(new ArrayList());
    }

    /**
     * Pull-to-refresh of the sale item list.
     */
    @Override
    public final void j() {
        onRetryRequested();
    }

    @Override
    public final void onRetryRequested() {
        int i = SaleItemsFragment.INITIAL_OFFSET;
        // A retry runs the whole refresh decision again rather than repeating one specific
        // request.
        this.owner.refresh();
    }

    @Override
    public final void onCartItemUpdated(int i, CartEntry cartEntry) {
        int i2 = SaleItemsFragment.INITIAL_OFFSET;
        final SaleItemsFragment fragment = this.owner;
        fragment.getClass();
        Dialog dialog = new Dialog(fragment.w());
        // Feature 1 is Window.FEATURE_NO_TITLE and has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.fragment_shopping_cart_detail);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; these params start as a copy
        // of the window's attributes and are applied only after show().
        layoutParams.width = -1;
        layoutParams.height = -2;
        final TextView textView = dialog.findViewById(R.id.txtItemName);
        textView.setText(cartEntry.name);
        final TextView textView2 = dialog.findViewById(R.id.itemQuantity);
        // The quantity field holds the dialog's working value: both quantity listeners step it,
        // and it is also handed to the save listener along with the entry, position and dialog.
        textView2.setText("" + cartEntry.quantity);
        ((ImageView) dialog.findViewById(R.id.btnIncrementQuantity)).setOnClickListener(new QuantityClickListener(textView2, 1));
        ((ImageView) dialog.findViewById(R.id.btnDecrementQuantity)).setOnClickListener(new QuantityClickListener(textView2, 0));
        ((Button) dialog.findViewById(R.id.btnSave)).setOnClickListener(new DialogConfirmListener(fragment, textView2, cartEntry, dialog, i, 2));
        Button button = dialog.findViewById(R.id.btnRemove);
        button.setOnClickListener(new DialogActionListener(fragment, cartEntry, i, dialog, 2));
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }
}
