/*
 * Runnable that resets one text view of the bulk upload screen. Code 0 puts the choose_file string
 * back on chooseFileView, and any other code empties fileNameView.
 */
package app.activity;

import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.BulkUploadActivity;
import net.gartelix.mobilemerchantandroid.R;

public final class BulkUploadTextUpdater implements Runnable
{

    public BulkUploadTextUpdater(BulkUploadActivity activity, int i)
    {
        this.action = i;
        this.activity = activity;
    }

    public final BulkUploadActivity activity;
    /**
     * Only 0 is told apart; every other value takes the default branch.
     */
    public final int action;

    @Override
    public final void run()
    {

        BulkUploadActivity bulkUploadActivity;
        switch (action)
        {
            case 0:
                bulkUploadActivity = this.activity;
                TextView view = bulkUploadActivity.chooseFileView;
                // The label is read from the activity's resources on each run.
                view.setText(bulkUploadActivity.getResources().getString(R.string.choose_file));
                return;
            default:
                bulkUploadActivity = this.activity;
                TextView view2 = bulkUploadActivity.fileNameView;
                view2.setText("");
        }
    }
}
