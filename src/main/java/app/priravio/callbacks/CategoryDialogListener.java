/*
 * Closes out a dialog shown on the category screen. Mode 0 dismisses it, finishes the
 * AddCategoryActivity held as the callback's target and then calls its afterFinish. Mode 1
 * dismisses and finishes. Any other mode only dismisses the dialog.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

import app.activity.ResponseCallback;

import net.gartelix.mobilemerchantandroid.priravio.activities.AddCategoryActivity;

public final class CategoryDialogListener implements DialogInterface.OnClickListener {

    public final ResponseCallback host;
    public final int mode;

    public CategoryDialogListener(ResponseCallback host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // finish runs before afterFinish, so afterFinish runs on an activity that is
                // already marked as finishing.
                dialog.dismiss();
                ((AddCategoryActivity) host.target).finish();
                ((AddCategoryActivity) host.target).afterFinish();
                break;
            case 1:
                dialog.dismiss();
                ((AddCategoryActivity) host.target).finish();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
