package app.priravio.callbacks;

import android.content.DialogInterface;

import app.activity.ResponseCallback;
import net.gartelix.mobilemerchantandroid.priravio.activities.CategoriesListActivity;

/**
 * Error dialogs of the category list: action 0 (session expired) closes the screen and restarts the
 * app, action 1 (server error) closes the screen, any other action only closes the dialog.
 */
public final class CategoriesDialogClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final ResponseCallback host;

    public CategoriesDialogClickListener(ResponseCallback host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The casts need host.target to be a CategoriesListActivity; any other target throws
        // ClassCastException.
        switch (action) {
            case 0:
                dialog.dismiss();
                ((CategoriesListActivity) host.target).finish();
                ((CategoriesListActivity) host.target).restartApplication();
                break;
            case 1:
                dialog.dismiss();
                ((CategoriesListActivity) host.target).finish();
                break;
            // Any other action value, unknown ones included, only dismisses.
            default:
                dialog.dismiss();
                break;
        }
    }
}
