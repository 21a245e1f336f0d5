/*
 * Closes a dialog and acts on owner.target, which is cast to SaleItemListActivity on each use, so
 * for options 0 and 1 a ResponseCallback with any other target throws ClassCastException. Option 0
 * finishes and then restarts the application, option 1 only finishes, and any other value just
 * dismisses; the button index i is ignored.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

import app.activity.ResponseCallback;
import net.gartelix.mobilemerchantandroid.priravio.activities.SaleItemListActivity;

public final class SaleItemListDialogListener implements DialogInterface.OnClickListener {

    public final int option;
    public final ResponseCallback owner;

    public SaleItemListDialogListener(ResponseCallback owner, int option) {
        this.option = option;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (option) {
            case 0: {
                dialogInterface.dismiss();
                ((SaleItemListActivity) owner.target).finish();
                ((SaleItemListActivity) owner.target).restartApplication();
                return;
            }case 1: {
                dialogInterface.dismiss();
                ((SaleItemListActivity) owner.target).finish();
                return;
            }default:
                dialogInterface.dismiss();
        }
    }
}
