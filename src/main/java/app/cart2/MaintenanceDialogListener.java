/*
 * Handles a dialog button on the maintenance screen, reaching the activity through the
 * PageLoadClient's target, which must be a MaintenanceWebTask. Mode 0 retries by showing a loading
 * dialog and rerunning the page load; any other mode closes the activity.
 */
package app.cart2;

import app.activity.PageLoadClient;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

public final class MaintenanceDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final PageLoadClient holder;

    public MaintenanceDialogListener(PageLoadClient pageLoadClient, int i) {
        this.mode = i;
        this.holder = pageLoadClient;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int mode = this.mode;
        PageLoadClient holder = this.holder;
        switch (mode) {
            case 0: {
                MaintenanceActivity activity = ((MaintenanceWebTask) holder.target).activity;
                int i2 = MaintenanceActivity.DEFAULT_STATE;
                activity.getClass();
                activity.loadingDialog = ProgressDialog.show(activity, "Maintenance", "Loading...");
                // Mode 1 of MaintenanceWebTask clears the cache and loads the page, so the
                // progress dialog covers the reload.
                activity.runOnUiThread(new MaintenanceWebTask(activity, 1));
                return;
            }
            default:
                ((MaintenanceWebTask) holder.target).activity.finish();
                return;
        }
    }
}
