package app.network;

import android.widget.Toast;

import app.input.ExportCallback;
import net.gartelix.mobilemerchantandroid.FixImportErrorsActivity;

/**
 * Result of saving a corrected sale item on the fix-errors screen: the progress text is hidden,
 * then a saved item (1101) moves the screen to the next item with errors, and a failure is shown.
 * kind names the request it answers.
 */
public final class UploadCallback implements ExportCallback {
    public final int kind;
    public final FixImportErrorsActivity activity;

    public UploadCallback(int kind, FixImportErrorsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onExportFinished(int code, String fileName) {
        // Sent before the finishing check, so the progress text is hidden even for a closing
        // screen.
        activity.messageHandler.sendEmptyMessage(102);
        // Nothing more is done for a finishing screen.
        if (activity.isFinishing()) {
            return;
        }
        // Only 1101 counts as saved; every other code shows the failure toast.
        if (code == 1101) {
            FixImportErrorsActivity.advanceSaleItem(activity);
        } else {
            Toast.makeText(activity, "The sale item could not be saved. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
