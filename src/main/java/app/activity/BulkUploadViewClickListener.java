/*
 * Handles clicks on the bulk upload screen by closing the activity's current DialogBuilder, if one
 * is set. The action code given at construction picks the branch. Code 1 also sets the activity's
 * dialog field to null afterwards, so later null checks see no dialog. Code 0 and every other code
 * leave the reference in place after dismissing.
 */
package app.activity;

import android.view.View;

import net.gartelix.mobilemerchantandroid.BulkUploadActivity;

public final class BulkUploadViewClickListener implements View.OnClickListener
{
    public final BulkUploadActivity activity;
    public final int action;

    public BulkUploadViewClickListener(BulkUploadActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {

        BulkUploadActivity bulkUploadActivity;
        switch (action)
        {
            case 0:
                bulkUploadActivity = this.activity;
                app.adapter.DialogBuilder dialog = bulkUploadActivity.dialog;
                // A null dialog is skipped, so a click with nothing open does nothing.
                if (dialog != null)
                    dialog.dismiss();

                return;
            case 1:
                bulkUploadActivity = this.activity;
                app.adapter.DialogBuilder currentDialog = bulkUploadActivity.dialog;
                if (currentDialog != null)
                    currentDialog.dismiss();

                // Clearing the field keeps a later click from dismissing the same dialog again.
                bulkUploadActivity.dialog = null;
                return;
            default:
                bulkUploadActivity = this.activity;
                app.adapter.DialogBuilder openDialog = bulkUploadActivity.dialog;
                if (openDialog != null)
                    openDialog.dismiss();

        }
    }
}
