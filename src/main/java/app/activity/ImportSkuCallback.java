package app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import app.allreceipts.login.DialogButtonListener;
import app.input.ExportCallback;
import cache.DataCache;
import net.gartelix.mobilemerchantandroid.ImportSKUActivity;
import net.gartelix.mobilemerchantandroid.R;

/**
 * Receives the outcome of the import, and of writing the failed import rows to a CSV file, and
 * tells the user; closing the message closes the import screen.
 */
public final class ImportSkuCallback implements ExportCallback {
    public final ImportSKUActivity activity;

    public ImportSkuCallback(ImportSKUActivity activity) {
        this.activity = activity;
    }

    /**
     * Codes of the import: 1013 every row imported, 1014 some rows failed, which the user may then
     * export or fix. Codes of the export: 1101 written, 1102 not enough free space, 1103 nothing to
     * write, 1104 write failed.
     */
    @Override
    public final void onExportFinished(int code, String fileName) {
        // Sent before the finishing check, so handler message 102 is posted in every case.
        activity.handler.sendEmptyMessage(102);
        // A finishing activity gets no dialog.
        if (activity.isFinishing()) {
            return;
        }
        if (code == 1013 || code == 1014) {
            // The bulk response is kept for the later export or fix.
            activity.importResponse = DataCache.getInstance().bulkResponse;
            if (code == 1014) {
                View view = activity.getLayoutInflater().inflate(R.layout.dialog_import_errors, null);
                view.findViewById(R.id.import_sku_export_errors).setOnClickListener(activity);
                view.findViewById(R.id.import_sku_fix_errors).setOnClickListener(activity);
                // Returns without setting a result, so the upload screen stays open while the user
                // exports or fixes the failed rows.
                activity.fixErrorsDialog = new androidx.fragment.app.l_2(activity).g(view).a();
                activity.fixErrorsDialog.show();
                return;
            }
            // The upload screen closes with this one.
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("KEY_CSV_IMPORT_STATUS_CODE", 1013));
        }
        String message;
        switch (code) {
            case 1013:
                message = "All the items were imported.";
                break;
            case 1101:
                message = "The rows with errors were saved to " + fileName;
                break;
            case 1102:
                message = "There is not enough free space to save the rows with errors.";
                break;
            case 1103:
                message = "There are no rows with errors to save.";
                break;
            // Covers 1104 and any unknown code; 1014 never reaches this switch.
            default:
                message = "The rows with errors could not be saved.";
                break;
        }
        // Not cancelable, so only OK closes the message.
        new AlertDialog.Builder(activity)
                .setTitle("Import")
                .setMessage(message)
                .setPositiveButton("OK", new DialogButtonListener(5, this))
                .setCancelable(false)
                .show();
    }
}
