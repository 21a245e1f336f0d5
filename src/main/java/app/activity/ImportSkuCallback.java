package app.activity;

import android.app.AlertDialog;

import app.allreceipts.login.DialogButtonListener;
import app.input.ExportCallback;
import net.gartelix.mobilemerchantandroid.ImportSKUActivity;

/**
 * Receives the outcome of writing the failed import rows to a CSV file and tells the user where
 * the file went; closing the message closes the import screen.
 */
public final class ImportSkuCallback implements ExportCallback {
    public final ImportSKUActivity activity;

    public ImportSkuCallback(ImportSKUActivity activity) {
        this.activity = activity;
    }

    /**
     * Codes: 1101 written, 1102 not enough free space, 1103 nothing to write, 1104 write failed.
     */
    @Override
    public final void onExportFinished(int code, String fileName) {
        activity.handler.sendEmptyMessage(102);
        if (activity.isFinishing()) {
            return;
        }
        String message;
        switch (code) {
            case 1101:
                message = "The rows with errors were saved to " + fileName;
                break;
            case 1102:
                message = "There is not enough free space to save the rows with errors.";
                break;
            case 1103:
                message = "There are no rows with errors to save.";
                break;
            default:
                message = "The rows with errors could not be saved.";
                break;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Import")
                .setMessage(message)
                .setPositiveButton("OK", new DialogButtonListener(5, this))
                .setCancelable(false)
                .show();
    }
}
