/*
 * Handles a dialog button that closes the maintenance activity. Mode 0 also calls
 * restartApplication after finish; any other mode only finishes.
 */
package app.cart2;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

public final class MaintenanceExitListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MaintenanceActivity activity;

    public MaintenanceExitListener(MaintenanceActivity maintenanceActivity, int i) {
        this.mode = i;
        this.activity = maintenanceActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        MaintenanceActivity activity = this.activity;
        switch(mode) {
            case 0: {
                activity.finish();
                // Restart runs after finish, so the activity is already finishing when it is
                // called.
                activity.restartApplication();
                return;
            }
            default: {
                activity.finish();
                return;
            }
        }
    }
}
