package app.priravio.callbacks;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import app.network.ApiCall;
import app.network.ApiCallback;
import app.network.ApiResult;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddItemsInstructionActivity;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;

/**
 * Receives the CSV file format requested from the add-items instructions and saves it to the
 * Downloads folder as the import template (or as the sample file when isForSample is set). An
 * expired session offers to restart the app; other failures are reported. kind names the request.
 */
public final class ApiResponseHandler implements ApiCallback {
    /**
     * This is typed Object but always holds an AddItemsInstructionActivity, since the only
     * constructor takes one. Both callbacks cast it back.
     */
    public final Object activity;
    public final boolean isForSample;
    public final int kind;

    public ApiResponseHandler(AddItemsInstructionActivity activity, boolean isForSample, int kind) {
        this.activity = activity;
        this.isForSample = isForSample;
        this.kind = kind;
    }

    @Override
    public void onResponse(ApiCall call, ApiResult result) {
        AddItemsInstructionActivity screen = (AddItemsInstructionActivity) activity;
        // Sent before the branch, so every status gets it, as onFailure does.
        screen.handler.sendEmptyMessage(102);
        int code = result.response.statusCode;
        // A 200 whose body is not a CSVFileFormatResponse falls through to the unknown-error
        // toast.
        if (code == 200 && result.body instanceof CSVFileFormatResponse) {
            String header = AddItemsInstructionActivity.buildCsvHeader(screen, (CSVFileFormatResponse) result.body);
            saveTemplate(screen, header);
        } else if (code == 401 || code == 407) {
            new AlertDialog.Builder(screen)
                    .setTitle("Error")
                    .setMessage("Session Expired, Please login again to continue")
                    .setPositiveButton("OK", new PriraVioDialogListener(this, 2))
                    .setCancelable(false)
                    .show();
        } else {
            // A null message shows as an empty text after the label.
            String message = result.response.message != null ? result.response.message : "";
            Toast.makeText(screen, "Unknown Error : " + message, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(ApiCall call, Throwable t) {
        AddItemsInstructionActivity screen = (AddItemsInstructionActivity) activity;
        screen.handler.sendEmptyMessage(102);
        // The exception's own message is shown when it has one.
        Toast.makeText(screen, t.getMessage() != null ? t.getMessage() : "Unable to reach the server.", Toast.LENGTH_LONG).show();
    }

    private void saveTemplate(AddItemsInstructionActivity screen, String header) {
        // Nothing is written for an empty header.
        if (header.length() == 0) {
            Toast.makeText(screen, "Unable to get the Catalog Header, Please try again later.", Toast.LENGTH_LONG).show();
            return;
        }
        // Asks for the header length plus 1024 of slack, e.g. a 300-character header needs 1324
        // free.
        if (!x1.ApiConfig.hasFreeSpace(header.length() + 1024L)) {
            Toast.makeText(screen, "There is not enough free space to save the file.", Toast.LENGTH_LONG).show();
            return;
        }
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The name is fixed, and FileWriter truncates, so a later save replaces the earlier file.
        File file = new File(directory, isForSample ? "SaleItemsSample.csv" : "SaleItemsTemplate.csv");
        try {
            // A folder that can't be made shows up as an IOException from the FileWriter below.
            directory.mkdirs();
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(header);
                // The file is the header row and one line break.
                writer.write("\n");
            } finally {
                // Closed in finally so the file is released even when a write fails.
                writer.close();
            }
            // Registered after close, so file.length() counts everything written.
            x1.ApiConfig.registerDownload(screen, file.getName(), file.getAbsolutePath(), file.length(), true);
            Toast.makeText(screen, file.getName() + " was saved to Downloads.", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(screen, "The file could not be saved.", Toast.LENGTH_LONG).show();
        }
    }
}
