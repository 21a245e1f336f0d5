/*
 * Screen that reviews a parsed CSV import before uploading the items. onCreate takes the item list
 * from DataCache and the row count, header and file name from the intent, then shows how many
 * items out of the rows are ready. The click handler covers several actions: discarding behind a
 * confirm dialog, uploading through RequestFactory.importSkus, exporting errors with an
 * ImportErrorExportTask, opening FixImportErrorsActivity, and closing the loading dialog. Upload
 * and error export both report to ImportSkuCallback, and progress text reaches the MessageHandler
 * as message 101.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.activity.ReaderBaseActivity;
import app.activity.ImportSkuCallback;
import app.activity.ImportSkuDialogClickListener;
import app.adapter.DialogBuilder;
import app.adapter.MessageHandler;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.input.ImportErrorExportTask;
import actionbar.ActionBarHelper;
import env.Environment2;
import net.gartelix.sku.bulkupload.datamodel.ImportBulkItemResponse;

public class ImportSKUActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;
    public Button uploadButton;
    public Button retryButton;
    public Button discardButton;
    public ImportSKUActivity self;
    public TextView countText;
    /**
     * Set from DataCache items in onCreate only when the intent has extras; otherwise null, which
     * skips the count text and the upload request.
     */
    public ArrayList skuList;
    /**
     * Row count from KEY_BUNDLE_CSV_NUMBER_OF_ROWS, shown as the second number of the count text.
     */
    public int totalRows;
    public ImportBulkItemResponse importResponse;
    /**
     * Header from the intent, passed through appendTo with ",Remarks"; it becomes the header of
     * the error export.
     */
    public String csvHeader2;
    public String fileName2;
    public DialogBuilder warningDialog;
    public DialogBuilder fixErrorsDialog;
    public RelativeLayout progressLayout;
    public ProgressDialog progressDialog;
    public DialogBuilder loadingDialog;
    public final MessageHandler handler = new MessageHandler(9, this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Discard only asks for confirmation; ImportSkuDialogClickListener modes 0 and 1 handle
        // the two buttons.
        case R.id.button_discard:
            dialogs.StringUtils.showDialogWithButtons(this, this.getResources().getString(R.string.import_discard_title), this.getResources().getString(R.string.import_discard_message), this.getResources().getString(R.string.import_discard_confirm), new ImportSkuDialogClickListener(this, 0), this.getResources().getString(R.string.import_discard_cancel), new ImportSkuDialogClickListener(this, 1));
            break;
        case R.id.import_sku_export_errors:
            this.fixErrorsDialog.dismiss();
            String loading = this.getResources().getString(R.string.exporting_errors_message);
            Message msg = new Message();
            msg.what = 101;
            helpers.TextUtils2.putMessageData("KEY_BUNDLE_DATA_MSG", loading, msg);
            this.handler.sendMessage(msg);
            ImportBulkItemResponse response = this.importResponse;

            cache.DataCache.getInstance().getClass();
            String header = this.csvHeader2;
            ImportSkuCallback subscriber = new ImportSkuCallback(this);
            // The task gets this context, the last import response, the header, and the cached tax
            // and category names. itemGroups is null, and the results go to ImportSkuCallback.
            ImportErrorExportTask task = new ImportErrorExportTask();
            task.context = this;
            task.response = response;
            task.itemGroups = null;
            task.listener = subscriber;
            task.header = header;
            task.taxNames = cache.DataCache.getInstance().taxNames;
            task.categoryNames = cache.DataCache.getInstance().categoryNames;
            task.execute(new Void[0]);
            break;
        case R.id.import_sku_fix_errors:
            // Acts only while the fix-errors dialog is showing; otherwise the click does nothing.
            if ((this.fixErrorsDialog != null) && this.fixErrorsDialog.isShowing()) {
                this.fixErrorsDialog.dismiss();
                Intent intent = new Intent(this, FixImportErrorsActivity.class);
                Intent data = new Intent();
                data.putExtra("KEY_CSV_IMPORT_STATUS_CODE", 1013);
                // setResult is called before finish so the caller receives status 1013 under
                // KEY_CSV_IMPORT_STATUS_CODE.
                this.setResult(Activity.RESULT_OK, data);
                this.startActivity(intent);
                this.finish();
            }
            break;
        case R.id.button_upload:
            String user;
            // Offline shows an error dialog (listener mode 2) and uploads nothing; with a null
            // skuList the click does nothing.
            if (!helpers.TextUtils2.isOnline()) {
                dialogs.StringUtils.showDialog(this, "Error", this.getResources().getString(R.string.no_internet_message), this.getResources().getString(R.string.import_ok), new ImportSkuDialogClickListener(this, 2));
            } else if (this.skuList != null) {
                this.progressLayout.setVisibility(View.GONE);
                String message = this.getResources().getString(R.string.uploading_items_message);
                msg = new Message();
                msg.what = 101;
                helpers.TextUtils2.putMessageData("KEY_BUNDLE_DATA_MSG", message, msg);
                this.handler.sendMessage(msg);
                user = util.StringValidator.getApiKey();

                // The whole skuList is sent with the API key and skuConfig.token, and
                // ImportSkuCallback receives the response.
                requests.RequestFactory.create(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId).importSkus(this.skuList, new ImportSkuCallback(this), user, AppController.skuConfig.token);
            }
            break;
        case R.id.import_sku_dismiss_loading:
            // The loading dialog is closed if present, and clearSession runs whether or not it
            // was.
            if (this.loadingDialog != null) {
                this.loadingDialog.dismiss();
            }

            util.StringValidator.clearSession(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout work because the following steps read cached and AppController
        // state.
        if (!this.permissionsGranted || !AppController.getInstance().initialized) {
            this.restartApplication();
            this.finish();
            return;
        }

        this.setContentView(R.layout.activity_import_sku);
        Bundle bundle = this.getIntent().getExtras();
        // Without extras nothing is read, so skuList stays null and the count and upload guards
        // below are skipped.
        if (bundle != null) {
            this.skuList = cache.DataCache.getInstance().items;
            this.totalRows = bundle.getInt("KEY_BUNDLE_CSV_NUMBER_OF_ROWS");
            this.csvHeader2 = this.getIntent().getStringExtra("KEY_INTENT_EXTRA_CSV_HEADER");
            this.fileName2 = this.getIntent().getStringExtra("KEY_INTENT_EXTRA_FILE_NAME");
            // Only a non-null header gets the ",Remarks" column through appendTo.
            if (this.csvHeader2 != null) {
                this.csvHeader2 = helpers.TextUtils2.appendTo(new StringBuilder(), this.csvHeader2, ",Remarks");
            }
        }

        this.countText = this.findViewById(R.id.count);
        Typeface font = SessionState.getInstance().regularFont;
        this.countText.setTypeface(font);
        this.uploadButton = this.findViewById(R.id.button_upload);
        this.discardButton = this.findViewById(R.id.button_discard);
        this.progressLayout = this.findViewById(R.id.layout_progress);
        this.uploadButton.setOnClickListener(this);
        this.discardButton.setOnClickListener(this);
        // With 8 cached items and 10 rows the text reads "8 out of 10 items".
        if (this.skuList != null) {
            this.countText.setText(this.skuList.size() + " out of " + this.totalRows + " items");
            // An empty list disables upload. With no list at all the button stays enabled, but its
            // click finds a null skuList and sends nothing.
            if (this.skuList.size() <= 0) {
                this.uploadButton.setEnabled(false);
            }
        }

        this.initToolbar();
        this.self = this;
        ActionBarHelper helper = this.fragmentHost();
        helper.setHomeIcon(R.drawable.ic_back_arrow);
        helper.setDisplayHomeAsUp(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        // Returns true for every item; only home acts, by going back.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
