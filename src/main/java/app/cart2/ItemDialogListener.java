/*
 * Connects CategoryItemListActivity to two callbacks: j refreshes the item list, and
 * onCartItemUpdated opens a full-width quantity dialog for a cart entry. In that dialog, the minus
 * and plus buttons use QuantityClickListener on the quantity text, confirm uses
 * DialogConfirmListener action 0, and cancel uses DialogActionListener action 0. All of them share
 * the same activity, entry, position and dialog.
 */
package app.cart2;

import net.gartelix.mobilemerchantandroid.R;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.cart3.CartUpdateListener;

import h0.i_2;

import app.model.CartEntry;

import net.gartelix.mobilemerchantandroid.sku.CategoryItemListActivity;

public final class ItemDialogListener implements CartUpdateListener, i_2 {

    public final CategoryItemListActivity activity;

    public ItemDialogListener(CategoryItemListActivity cartActivity) {
        activity = cartActivity;
    }

    @Override
    public final void j() {
        activity.updateItemList();
    }

    @Override
    public final void onCartItemUpdated(int position, CartEntry item) {
        CategoryItemListActivity categoryItemListActivity = this.activity;
        categoryItemListActivity.getClass();
        Dialog dialog = new Dialog(categoryItemListActivity);
        // Feature id 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_category_item);
        WindowManager.LayoutParams layoutParams2 = new WindowManager.LayoutParams();
        layoutParams2.copyFrom(dialog.getWindow().getAttributes());
        // A width of -1 is MATCH_PARENT and a height of -2 is WRAP_CONTENT.
        layoutParams2.width = -1;
        layoutParams2.height = -2;
        ((TextView) dialog.findViewById(R.id.item_dialog_title)).setText(item.title);
        TextView view = dialog.findViewById(R.id.item_dialog_quantity_text);
        view.setText("" + item.quantity);
        ((ImageView) dialog.findViewById(R.id.item_dialog_quantity_down)).setOnClickListener(new QuantityClickListener(view, 0));
        ((ImageView) dialog.findViewById(R.id.item_dialog_quantity_up)).setOnClickListener(new QuantityClickListener(view, 1));
        ((Button) dialog.findViewById(R.id.item_dialog_confirm_button)).setOnClickListener(new DialogConfirmListener(categoryItemListActivity, view, item, dialog, position, 0));
        ((Button) dialog.findViewById(R.id.item_dialog_cancel_button)).setOnClickListener(new DialogActionListener(categoryItemListActivity, item, position, dialog, 0));
        dialog.show();
        // The copied attributes are applied after show(), so the sizing is set on the window once
        // it is shown.
        dialog.getWindow().setAttributes(layoutParams2);
    }
}
