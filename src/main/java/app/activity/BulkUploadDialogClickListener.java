/*
 * Handles button clicks on the bulk upload screen's dialogs, with the action code given at
 * construction choosing what happens. Every code closes the dialog first. Code 0 then opens the
 * screen's file picker, and code 2 opens the app settings page through ApiConfig.
 */
package app.activity;

import android.content.Context;
import android.content.DialogInterface;

import config.ApiConfig;
import net.gartelix.mobilemerchantandroid.BulkUploadActivity;

public final class BulkUploadDialogClickListener implements DialogInterface.OnClickListener
{
    public final BulkUploadActivity activity;
    /**
     * Fixed per instance. Only 0 and 2 do more than close the dialog.
     */
    public final int action;

    public BulkUploadDialogClickListener(BulkUploadActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        BulkUploadActivity bulkUploadActivity;

        // Codes 1, 3 and any other value take identical dismiss-only branches.
        switch (action)
        {
            case 0:
                dialog.dismiss();
                bulkUploadActivity = this.activity;
                int code = BulkUploadActivity.CODE_NONE;
                bulkUploadActivity.openFilePicker();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                dialog.dismiss();
                // ApiConfig gets the application context, not the activity.
                Context context = this.activity.getApplicationContext();
                ApiConfig.openAppSettings(context);
                return;
            case 3:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
                return;
        }
    }
}
