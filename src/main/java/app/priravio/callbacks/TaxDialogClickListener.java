/*
 * Closes out a dialog shown on the tax list screen. Action 0 dismisses it, finishes the
 * TaxListActivity held as the callback's target and then calls its afterFinish. Action 1 dismisses
 * and finishes. Any other action only dismisses the dialog.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

import app.activity.ResponseCallback;

import net.gartelix.mobilemerchantandroid.priravio.activities.TaxListActivity;

public final class TaxDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final ResponseCallback host;

    public TaxDialogClickListener(ResponseCallback host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                // finish runs before afterFinish, so afterFinish runs on an activity that is
                // already marked as finishing.
                dialog.dismiss();
                ((TaxListActivity) host.target).finish();
                ((TaxListActivity) host.target).afterFinish();
                break;
            case 1:
                dialog.dismiss();
                ((TaxListActivity) host.target).finish();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
