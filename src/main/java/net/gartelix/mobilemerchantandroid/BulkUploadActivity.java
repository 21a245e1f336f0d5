/*
 * Lets a merchant pick a CSV file of SKUs, checks it on the device, and hands it to a background
 * parsing service. Tapping choose file runs openFilePicker; the pick comes back to
 * onActivityResult, which stores filePath and fileName and enables the upload button. Tapping
 * upload checks the extension, size and line count, then either calls startCsvParsing with the
 * cached csvFileDesc or first requests the format description through ResponseCallback.
 * startCsvParsing compares the file's header row with the expected column titles and only on a
 * match calls startDataRecordsParsing; each rejection shows a dialog and calls deactivateUpload. A
 * later result with request code 1100 and import status 1013 closes the activity with RESULT_OK.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.allreceipts.login.ActionBarWrapper;
import actions.UploadActivateRunnable;
import app.authorize.ApiFactory;
import app.authorize.ApiService;
import app.activity.BulkUploadDialogClickListener;
import app.activity.BulkUploadViewClickListener;
import app.activity.ReaderBaseActivity;
import app.activity.ResponseCallback;
import app.activity.BulkUploadTextUpdater;
import callbacks.ParseCallback;
import app.cart.SessionState;
import env.Environment2;
import app.callbacks.AppController;
import app.util.ImageUtils;
import config.ApiConfig;
import requests.RequestFactory;
import helpers.TextUtils2;
import app.adapter.DialogBuilder;
import app.adapter.UiMessageHandler;
import utils.DialogUtils;
import net.gartelix.aim.emv.AimResultReceiver;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatField;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;
import net.gartelix.sku.bulkupload.services.ParseCSVDataService;

/**
* Provides functionality so that users can bulk upload Skus to a store.
*/
public class BulkUploadActivity extends ReaderBaseActivity implements View.OnClickListener{

    /**
     * uploadButton is enabled through UploadActivateRunnable once a picked Uri resolves to a path
     * in onActivityResult, and is turned off by every reset; helpButton opens the import settings
     * dialog.
     */
    public Button uploadButton, helpButton;
    /**
     * chooseFileView is the pick-a-file link; after a file is chosen its text becomes the change
     * string, and BulkUploadTextUpdater resets it.
     */
    public TextView fileNameView, chooseFileView;
    public ImageView fileIconView;
    public BulkUploadActivity activityRef;
    /**
     * Both come from the last picked Uri: filePath is the resolved filesystem path used by every
     * upload check and by startDataRecordsParsing, and fileName is its last segment, shown on
     * screen and used as the body of failure dialogs. deactivateUpload does not clear either one.
     */
    public String fileName, filePath;
    public ProgressDialog pd;
    public Bundle bundle;
    // Flags passed when resolving the file chooser
    public final static int CODE_NONE = 0;
    /**
     * Holds the most recent dialog built by startCsvParsing or by the line-count checks in
     * onClick; each new dialog replaces the reference.
     */
    public DialogBuilder dialog;
    /**
     * Receives what 101 with the uploading text when an upload begins, and an empty 102 from
     * deactivateUpload.
     */
    public final UiMessageHandler messageHandler = new UiMessageHandler(5,this);
    /**
     * Created in onCreate with a flag telling whether AppController.environment is SANDBOX; it is
     * used only to request the CSV format description while csvFileDesc is null.
     */
    public ApiService bulkUploadCsvClient;
    /**
     * Expected column layout for uploads. This class only reads it; while it is null, an upload
     * first asks bulkUploadCsvClient for the layout instead of parsing.
     */
    public CSVFileFormatResponse csvFileDesc;

    /**
     * Joins the column titles in list order with a comma only between entries, so the titles Name,
     * Price and SKU give Name,Price,SKU. A null response, or a null or empty field list, gives the
     * empty string.
     */
    public static String getColumnHeadersAsCSV(CSVFileFormatResponse csvFileDesc) {
        StringBuilder colHeaders = new StringBuilder();

        if (csvFileDesc != null) {
            List<CSVFileFormatField> fieldsInfo = csvFileDesc.getCsvFileFormatFields();
            if (fieldsInfo != null && fieldsInfo.size() > 0) {
              for ( int i =0; i<fieldsInfo.size(); i++) {
                  CSVFileFormatField fieldInfo = fieldsInfo.get(i);
                  colHeaders.append(fieldInfo.getColumnTitle());
              if ( i < fieldsInfo.size() - 1) {
                  colHeaders.append(",");
              }
              }
            }
        }
        return colHeaders.toString();
    }

    /**
     * Returns the screen to its no-upload state: message 102 goes to messageHandler, the name and
     * choose-file texts are reset through BulkUploadTextUpdater, the file icon is hidden and the
     * upload button is turned off. The text and button changes are posted to their views, so they
     * run after the current UI work; the icon change takes effect at once.
     */
    public final void deactivateUpload(){
        messageHandler.sendEmptyMessage(102);
        fileNameView.post(new BulkUploadTextUpdater(this, 1));
        fileIconView.setVisibility(View.GONE);
        chooseFileView.post(new BulkUploadTextUpdater(this, 0));
        uploadButton.post(new UploadActivateRunnable(this, false, 1));
    }

    /**
     * Accepts the file only when its first line names the same columns as csvFileDesc, ignoring
     * order, case and surrounding spaces; no data rows are read here. For example, an expected
     * Name,Price matches a first line of " price ,NAME". A null description or field list, a null
     * or empty path, a read error, an empty file or a different column count all end in the
     * failure dialog and deactivateUpload.
     */
    public final void startCsvParsing(String filePath, CSVFileFormatResponse csvFileDesc) {
        if (csvFileDesc != null && csvFileDesc.getCsvFileFormatFields() != null) {
            String colHeaders =  getColumnHeadersAsCSV(csvFileDesc);
            if (filePath != null && !filePath.equals("")) {
                // Read top line and compare with expected headers
                BufferedReader br = null;
                String line = null;
                boolean headersMatch = false;

                try {
                    br = new BufferedReader(new FileReader(filePath));

                    // Only the header row is read here; the records are left to
                    // ParseCSVDataService.
                    line = br.readLine();
                    if (line != null && colHeaders != null) {
                        List<String> expectedHeaders = new ArrayList<String>(Arrays.asList(colHeaders.split(",")));
                        // String.split drops trailing empty strings, so a header line
                        // "Name,Price," still yields two entries and can match a two-column
                        // layout.
                        List<String> actualHeaders = new ArrayList<String>(Arrays.asList(line.split(",")));

                        // Compare sizes first
                        if (expectedHeaders.size() == actualHeaders.size()) {

                           // Trim and lower case for both lists
                            String str;
                            for (int i = 0; i < expectedHeaders.size(); i++) {
                                str = expectedHeaders.get(i);
                                str = str.trim();
                                expectedHeaders.set(i, str.toLowerCase());
                            }
                            for (int i = 0; i < actualHeaders.size(); i++) {
                                str = actualHeaders.get(i);
                                str = str.trim();
                                actualHeaders.set(i, str.toLowerCase());
                            }

                            // Because the sizes are equal, containment in both directions means
                            // the two lists hold the same names, in any order.
                            boolean containsHeaders = expectedHeaders.containsAll(actualHeaders);
                            boolean containsRecords = actualHeaders.containsAll(expectedHeaders);
                            headersMatch = containsHeaders && containsRecords;
                         }
                    }
                }
                catch (Exception ex) {
                    // Ignore
                }
                finally {
                    // Closing in finally releases the reader whether the comparison finished or
                    // threw.
                    if ( br != null) {
                        try {
                            br.close();
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                        }
                     }
                }
                // Only a match returns early; every other path, including a failed outer null
                // check, falls through to the failure dialog below.
                if (headersMatch) {
                    startDataRecordsParsing();
                    return;
                }
              }
        }
        // The file name is the dialog's message text, and BulkUploadViewClickListener with code 0
        // handles its button.
        dialog = DialogUtils.buildDialog(this,getResources().getString(R.string.upload_file_failed_title),
                 fileName, getResources().getString(R.string.ok), new BulkUploadViewClickListener(this,0));
        dialog.show();
        // Reset upload UI state
        deactivateUpload();
    }

    /**
     * Starts background parsing of filePath. A non-empty path with a csv extension, in any case,
     * goes to ParseCSVDataService together with an AimResultReceiver tied to a new RequestFactory,
     * and replies come back through that receiver. Otherwise a status bundle goes straight to the
     * ParseCallback transport: 1002 when the path has another extension, and 1001 when the path is
     * null or empty.
     */
    private void startDataRecordsParsing() {
        Resources resources = this.getResources();
        // The factory is given whether the environment is SANDBOX, the merchant login id and the
        // device's android id.
        RequestFactory requestFactory = RequestFactory.create(this,AppController.environment ==
                Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId);
        String csvFilePath = filePath;
        requestFactory.transport = new ParseCallback(this, resources, 18);
        Bundle parsingResult = new Bundle();
        if (csvFilePath != null && !csvFilePath.equals("") || requestFactory.transport == null) {
            // The extension is everything after the last dot, so items.CSV gives CSV and passes; a
            // path with no dot keeps the whole path as its extension and is rejected.
            String fileExt = csvFilePath.substring(csvFilePath.lastIndexOf(".") + 1);
            if (fileExt != null && fileExt.equalsIgnoreCase("csv") || requestFactory.transport == null) {
                // Hand the file to the parsing service, which reports back through the result receiver
                requestFactory.resultReceiver = new AimResultReceiver(3, new Handler());
                // The receiver gets a reference back to this factory before it is placed in the
                // intent.
                requestFactory.resultReceiver.target = requestFactory;
                Intent intent = new Intent(requestFactory.context, ParseCSVDataService.class);
                // The path and the receiver reach the service as these two intent extras.
                intent.putExtra("key_csv_file_path", csvFilePath);
                intent.putExtra("key_result_receiver", requestFactory.resultReceiver);
                requestFactory.context.startService(intent);
                return;
            }
            // Reached when a path is present but its extension is not csv.
            parsingResult.putInt("KEY_CSV_PARSING_STATUS_CODE", 1002);
            requestFactory.transport.handleResult(parsingResult);
            return;
        }
        // Reached when filePath is null or empty.
        parsingResult.putInt("KEY_CSV_PARSING_STATUS_CODE", 1001);
        requestFactory.transport.handleResult(parsingResult);
    }

    /**
     * Open native file picker.
     */
    public final void openFilePicker() {
        // Generic picker for any MIME type, limited to openable content so that the picked item
        // can be opened as a stream.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);

        // A device file manager's pick action; it is used only when some installed activity
        // resolves it.
        Intent chooserIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
        chooserIntent.putExtra("CONTENT_TYPE", "*/*");
        chooserIntent.addCategory(Intent.CATEGORY_DEFAULT);

            // When it resolves, the chooser offers that file manager and adds the generic picker
            // as an extra initial intent; otherwise only the generic picker is offered.
            if(getPackageManager().resolveActivity(chooserIntent,CODE_NONE) != null) {
                chooserIntent = Intent.createChooser(chooserIntent, "Select file");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {
                        i
                });
            } else {
                chooserIntent = Intent.createChooser(i, "Select file");
            }
            try {
                // The pick returns to onActivityResult with request code 101, which takes the
                // file-selection branch because it is not 1100.
                startActivityForResult(chooserIntent,101);
            }
            catch (ActivityNotFoundException ex) {
                // Shown when no activity can handle the chooser at all.
                Toast.makeText(BulkUploadActivity.this, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
            }
    }


    /**
     * Receive result from file picker and set file path/name to UI.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1100 with RESULT_OK carries an import status, and a missing status reads as
        // 1014. Only status 1013 closes this screen, returning RESULT_OK with
        // KEY_INTENT_EXTRA_ITEM_EDIT set to true; any other status leaves the screen open.
        if (requestCode == 1100 && resultCode == RESULT_OK) {
            if (data != null) {
                int importStatus = data
                        .getIntExtra("KEY_CSV_IMPORT_STATUS_CODE", 1014);

                // Import finished successfully
                if (importStatus == 1013) {
                    setResult(RESULT_OK, data.putExtra("KEY_INTENT_EXTRA_ITEM_EDIT", true)); // the sale items list reloads
                    finish();
                }
            }
        } else {
            // Every other result that carries data with a Uri is treated as a picked file,
            // whatever its request or result code. A result with no data or no Uri changes
            // nothing.
            if (data != null) {
                Uri fileUri = data.getData();
                if (fileUri != null) {
                    // ImageUtils turns the Uri into a filesystem path; when that gives null or
                    // empty, the views are left as they were.
                    filePath = ImageUtils.getRealPath(this, fileUri);

                    if (filePath != null && !filePath.isEmpty()) {
                        File file = new File(filePath);
                        // The displayed name is the last path segment, for example items.csv from
                        // a path ending in /Download/items.csv.
                        fileName = file.getName();
                        fileNameView.setText(fileName);
                        fileIconView.setVisibility(View.VISIBLE);

                        chooseFileView.setText(this.getResources().getString(R.string.change));
                        // Enabling the upload button is posted, like the other button changes in
                        // this class.
                        uploadButton.post(new UploadActivateRunnable(this, true, 1));
                    }
                }
            }
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When permissions are missing or AppController has not finished initializing, the
        // application is restarted, this screen is closed and none of the setup below runs.
        if (!permissionsGranted || !AppController.getInstance().initialized) {
            restartApplication();
            finish();
            return;
        }

        setContentView(R.layout.activity_bulk_upload);
        TextView pageTitle = findViewById(R.id.page_title);
        pageTitle.setTypeface(SessionState.getInstance().regularFont);

        chooseFileView = findViewById(R.id.choose_file);
        chooseFileView.setTypeface(SessionState.getInstance().regularFont);

        uploadButton = findViewById(R.id.uploadBtn);
        helpButton = findViewById(R.id.helpBtn);

        fileNameView = findViewById(R.id.file_name);
        fileNameView.setTypeface(SessionState.getInstance().regularFont);

        fileIconView = findViewById(R.id.cloudClickedIcon);

        uploadButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        chooseFileView.setOnClickListener(this);

        // setupViews comes from ReaderBaseActivity and runs after the views and click listeners
        // above are in place.
        setupViews();
        activityRef = this;

        //set up the action bar for this activity
        ActionBarWrapper supportActionBar = getActionBarWrapper();
        supportActionBar.setLogo(R.drawable.toolbar_icon);
        supportActionBar.setHomeButtonEnabled(true);

        // The API client and both request factories are given whether AppController.environment is
        // SANDBOX.
        bulkUploadCsvClient = (ApiService) ApiFactory.create(AppController.environment == Environment2.SANDBOX);
        // A new RequestFactory is built for each of the two store fetches, one through fetchStore
        // and one through fetchStoreAsync, both with the same API URL and SKU endpoint path.
        RequestFactory requestFactory = RequestFactory.create(this,AppController.environment ==
                Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId,
                AppController.getInstance().androidId);

        requestFactory.fetchStore(ApiConfig.getApiUrl(), AppController.skuConfig.skuEndpointPath);
        requestFactory = RequestFactory.create(this,AppController.environment ==
                Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId,
                AppController.getInstance().androidId);
        requestFactory.fetchStoreAsync(ApiConfig.getApiUrl(), AppController.skuConfig.skuEndpointPath);
    }

    @Override
    public final void onClick(View componentAttached) {

        // Dispatches on the clicked view's id; other ids are ignored.
        switch (componentAttached.getId()) {
            case R.id.choose_file:
                openFilePicker();
                break;

            case R.id.uploadBtn:
                final Resources pageResources = getResources();
                // Adjust UI to be in uploading state.

                fileNameView.post(new BulkUploadTextUpdater(this, 1));
                fileIconView.setVisibility(View.GONE);
                chooseFileView.post(new BulkUploadTextUpdater(this, 0));
                uploadButton.post(new UploadActivateRunnable(this, false, 1));

                String message = pageResources.getString(R.string.uploadingCSV);
                Message msg = new Message();
                msg.what = 101;
                // The text travels in the message's data bundle under KEY_BUNDLE_DATA_MSG.
                TextUtils2.putMessageData("KEY_BUNDLE_DATA_MSG", message, msg);

                messageHandler.sendMessage(msg);

                boolean isValidFile = true;
                // Validate file selected for upload
                String fileExt = null;
                // Same extension rule as startDataRecordsParsing: the text after the last dot must
                // equal csv, ignoring case, and a null or empty path fails.
                if (filePath != null && filePath.length() > 0) {
                    fileExt = filePath.substring(filePath.lastIndexOf(".") + 1);

                    if (fileExt != null && fileExt.equalsIgnoreCase("csv")) {
                        isValidFile = true;
                    } else {
                        isValidFile = false;
                    }
                } else {
                    isValidFile = false;
                }

                if (isValidFile) {


                    // Check for csv Too Large error-> size greater than 2097152 bytes = 2 MB
                    long sizeOfCsvFile = 0;
                    if (filePath != null && filePath.length() > 0) {
                        File file = new File(filePath);
                        sizeOfCsvFile = file.length(); // return file size in bytes.
                        // Accepts 1 to 2,097,152 bytes (2 MiB). An empty or missing file reports
                        // length 0 and fails, and so does a file of 2,097,153 bytes.
                        if (sizeOfCsvFile <= 0 || sizeOfCsvFile > 2097152L) {
                            isValidFile = false;
                        }
                    } else {
                        isValidFile = false;
                    }

                    if (!isValidFile) {
                        // A size failure shows the contact-support dialog, answered by
                        // BulkUploadDialogClickListener with code 4.
                        DialogUtils.showErrorDialog(this,pageResources.getString(R.string.createSkuErrTitle),
                                pageResources.getString(R.string.uploadcsvNotSupported),
                                pageResources.getString(R.string.contactSupport),
                                        new BulkUploadDialogClickListener(this,4));
                        deactivateUpload();
                        return;
                    }

                    // Line count of the file; stays 0 when the file cannot be read
                    long csvRecordCount = 0;
                    if (filePath != null && filePath.length() > 0) {

                        LineNumberReader lineReader;

                        try {
                            lineReader = new LineNumberReader(new FileReader(new File(filePath)));
                            // Skipping to the end makes the reader consume the whole file, so
                            // getLineNumber counts every line terminator; adding one counts a
                            // final line that has no newline. A header plus two rows with no
                            // trailing newline gives 2 + 1 = 3.
                            lineReader.skip(Long.MAX_VALUE);
                            csvRecordCount = lineReader.getLineNumber() + 1;
                            try {
                                lineReader.close();
                            }
                            catch (Exception ex) {
                                // Ignore
                            }
                        }
                        catch (Exception ex) {
                            // Ignore
                        }
                    }

                    // The count includes the header line. A count of 1 or less means no data rows,
                    // which also covers a file that could not be read, and a count over 1000 is
                    // rejected. A header with 999 rows and no trailing newline counts 1000 and
                    // passes.
                    if (csvRecordCount <= 1) {
                        // CSV no records present.
                        dialog = DialogUtils.buildDialog(this,pageResources.getString(R.string.uploadcsvEmptyError),
                                fileName, pageResources.getString(R.string.okCapital),
                                new BulkUploadViewClickListener(this,1));
                        dialog.show();
                        // Reset upload UI state
                        deactivateUpload();
                        return;
                    } else if (csvRecordCount > 1000) {
                        // CSV records > 1000
                        dialog = DialogUtils.buildDialog(this,pageResources.getString(R.string.upload_file_failed_title),
                                fileName , pageResources.getString(R.string.csv_error_ok),
                                new BulkUploadViewClickListener(this,2));
                        dialog.show();
                        // Reset upload UI state
                        deactivateUpload();
                        return;
                    }
                    // With a cached format description the header check runs now; otherwise the
                    // format is requested first, and ResponseCallback with code 0 handles the
                    // reply.
                    CSVFileFormatResponse response = this.csvFileDesc;
                    if (response != null) {
                        startCsvParsing(filePath, response);
                    } else {
                        // Fetch the CSV file description first
                        bulkUploadCsvClient.getCsvFileFormat(ApiConfig.getApiUrl()).enqueue(new ResponseCallback(this, 0));
                    }
                } else {
                    // Reached for a missing path or a non-csv extension.
                    DialogUtils.showErrorDialog(this,pageResources.getString(R.string.uploadcsvNotSupportedTitle),
                            pageResources.getString(R.string.uploadCSVErrorMobileFormatMsg),
                            this.getResources().getString(R.string.contactSupport),
                            new BulkUploadDialogClickListener(this,0));

                    deactivateUpload();
                }

                break;

            case R.id.helpBtn:
                // Help dialog whose two buttons map to BulkUploadDialogClickListener codes 2 and
                // 3.
                DialogUtils.showConfirmDialog(this, getResources().getString(R.string.importSettings),
                        getResources().getString(R.string.helpFile), getResources().getString(R.string.changeFile),
                        new BulkUploadDialogClickListener(this,2),
                        getResources().getString(R.string.done),
                        new BulkUploadDialogClickListener(this,3));
                break;

        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
            // Only the home item is handled, by going back; true is returned for every item.
            switch (item.getItemId()) {
                case android.R.id.home:
                    onBackPressed();
                    break;
            }
        return true;
    }
}
