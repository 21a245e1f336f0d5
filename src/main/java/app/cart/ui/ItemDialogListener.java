/*
 * Handles cart item callbacks for CartFragment: j refreshes the fragment's items, and
 * onCartItemUpdated opens a quantity dialog for the tapped entry. Minus and plus buttons edit the
 * count text through QuantityClickListener2, which keeps it between 1 and 30. Confirm and cancel
 * are handed to DialogConfirmListener and DialogActionListener, together with the fragment, the
 * entry, its position and the dialog.
 */
package app.cart.ui;

import android.app.Dialog;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.R;

import app.cart3.CartUpdateListener;
import app.model.CartEntry;
import app.cart2.DialogActionListener;
import app.cart2.DialogConfirmListener;

public final class ItemDialogListener implements CartUpdateListener, h0.i_2 {
    public final CartFragment fragment;

    public ItemDialogListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void j() {
        int defaultMode = CartFragment.DEFAULT_MODE;
        this.fragment.refreshItems();
    }

    @Override
    public final void onCartItemUpdated(int position, CartEntry item) {
        int defaultMode = CartFragment.DEFAULT_MODE;
        //Show quantity popup dialog
        final Dialog dialog = new Dialog(this.fragment.y());
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.category_item_add_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // -1 and -2 are the platform's match-parent and wrap-content sizes, so the dialog spans
        // the width and fits its content height.
        lp.width = -1;
        lp.height = -2;
        TextView itemNameView = dialog.findViewById(R.id.text_dialog_item_name);
        itemNameView.setText(item.name);
        TextView quantityView = dialog.findViewById(R.id.text_dialog_item_count);
        // Starts at the entry's current quantity; QuantityClickListener2 parses this text back, so
        // it must stay a plain integer.
        quantityView.setText(item.quantity + "");
        //Setup increase/decrease buttons
        ImageView priceDownView = dialog.findViewById(R.id.image_dialog_quantity_down);
        priceDownView.setOnClickListener(new QuantityClickListener2(quantityView, 0));
        ImageView priceUpView = dialog.findViewById(R.id.image_dialog_quantity_up);
        priceUpView.setOnClickListener(new QuantityClickListener2(quantityView, 1));
        Button confirmButton = dialog.findViewById(R.id.button_dialog_confirm);
        // The confirm listener gets the count view rather than a number, so the edited quantity
        // exists only in that text until confirm.
        confirmButton.setOnClickListener(new DialogConfirmListener(this.fragment, quantityView, item, dialog, position, 3));
        Button cancelButton = dialog.findViewById(R.id.button_dialog_cancel);
        cancelButton.setOnClickListener(new DialogActionListener(this.fragment, item, position, dialog, 3));
        dialog.show();
        // The attributes copied before show are applied after it, with the new width and height.
        dialog.getWindow().setAttributes(lp);
    }
}
