package callbacks;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import handlers.ResultHandler;
import net.gartelix.mobilemerchantandroid.BulkUploadActivity;
import net.gartelix.mobilemerchantandroid.ImportSKUActivity;
import net.gartelix.mobilemerchantandroid.R;
import utils.DialogUtils;

/**
 * Outcome of parsing the chosen CSV file (KEY_CSV_PARSING_STATUS_CODE): 1011 parsed, with the
 * row count, opens the import screen (request 1100); 1001 no file and 1002 not a CSV file report
 * an unsupported file; any other code shows the parser's message.
 */
public final class ParseCallback implements ResultHandler {
    public final BulkUploadActivity activity;
    public final Resources resources;
    public final int id;

    public ParseCallback(BulkUploadActivity activity, Resources resources, int id) {
        this.activity = activity;
        this.resources = resources;
        this.id = id;
    }

    @Override
    public final void handleResult(Bundle resultData) {
        onParseResult(resultData);
    }

    /** The first line of the CSV file, or null when it cannot be read. */
    private static String readHeader(String path) {
        // try-with-resources closes the file even when readLine throws.
        try (java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.FileReader(path))) {
            return reader.readLine();
        } catch (java.io.IOException e) {
            // A read error yields a null header instead of aborting the import.
            return null;
        }
    }

    public final void onParseResult(Bundle result) {
        // Sent first, on every path, before any dialog or screen change.
        activity.messageHandler.sendEmptyMessage(102);
        // A missing status code reads as 0, which falls to the default branch.
        int code = result.getInt("KEY_CSV_PARSING_STATUS_CODE", 0);
        String ok = resources.getString(R.string.ok);
        switch (code) {
            case 1011:
                // A successful parse with zero rows, or no row count, gets an empty-file error
                // instead of the import screen.
                if (result.getInt("KEY_BUNDLE_CSV_NUMBER_OF_ROWS", 0) <= 0) {
                    DialogUtils.showErrorDialog(activity, resources.getString(R.string.uploadcsvNotSupportedTitle),
                            resources.getString(R.string.uploadcsvEmptyError), ok, null);
                    activity.deactivateUpload();
                    return;
                }
                Intent intent = new Intent(activity, ImportSKUActivity.class);
                // All parser results go on to the import screen, with the file name and header
                // added; the header extra may be null.
                intent.putExtras(result);
                intent.putExtra("KEY_INTENT_EXTRA_FILE_NAME", activity.fileName);
                intent.putExtra("KEY_INTENT_EXTRA_CSV_HEADER", readHeader(activity.filePath));
                activity.startActivityForResult(intent, 1100);
                return;
            case 1001:
            case 1002:
                DialogUtils.showErrorDialog(activity, resources.getString(R.string.uploadcsvNotSupportedTitle),
                        resources.getString(R.string.uploadcsvNotSupported), ok, null);
                activity.deactivateUpload();
                return;
            default:
                String message = result.getString("KEY_CSV_PARSING_STATUS_MSG");
                DialogUtils.showErrorDialog(activity, resources.getString(R.string.uploadcsvNotSupportedTitle),
                        message != null ? message : resources.getString(R.string.uploadcsvNotSupported), ok, null);
                // Every failure branch deactivates the upload after its dialog.
                activity.deactivateUpload();
                return;
        }
    }
}
