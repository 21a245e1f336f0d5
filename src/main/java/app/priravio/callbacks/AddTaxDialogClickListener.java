package app.priravio.callbacks;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;

/**
 * Dialogs of the tax screen: mode 0 (no connection) only closes the dialog; mode 1 (duplicate
 * name or type, already marked on the fields) also puts the cursor back into the name.
 */
public final class AddTaxDialogClickListener implements DialogInterface.OnClickListener {
    public final AddTaxActivity activity;
    public final int mode;

    public AddTaxDialogClickListener(AddTaxActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every mode dismisses first, so mode 0 needs nothing more.
        dialog.dismiss();
        if (mode == 1) {
            // The fields are already marked, so only the focus and the keyboard go back to the
            // name for correcting it.
            activity.focusAndShowKeyboard(activity.nameInput);
        }
    }
}
