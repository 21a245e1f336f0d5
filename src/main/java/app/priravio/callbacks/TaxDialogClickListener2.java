package app.priravio.callbacks;

import android.content.DialogInterface;

import app.activity.ResponseCallback;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddTaxActivity;

/**
 * Error dialogs of the tax screen: action 0 (session expired) closes the screen and restarts the
 * app, action 1 (server error) closes the screen, any other action only closes the dialog.
 */
public final class TaxDialogClickListener2 implements DialogInterface.OnClickListener {

    public final int action;
    public final ResponseCallback host;

    public TaxDialogClickListener2(ResponseCallback host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The casts need host.target to be an AddTaxActivity; any other target throws
        // ClassCastException.
        switch (action) {
            case 0:
                dialog.dismiss();
                ((AddTaxActivity) host.target).finish();
                ((AddTaxActivity) host.target).restartApplication();
                break;
            case 1:
                dialog.dismiss();
                ((AddTaxActivity) host.target).finish();
                break;
            // Any other action value, unknown ones included, only dismisses.
            default:
                dialog.dismiss();
                break;
        }
    }
}
