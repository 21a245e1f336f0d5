/*
 * Screen that exports the merchant catalog. The export button checks connectivity, posts message
 * 101 carrying a text to its MessageHandler, then enqueues either a CSV-format request or a
 * sale-items export through ApiService, both handled by ExportResponseCallback. onCreate stops and
 * restarts the app when permissions or AppController initialization are missing. Otherwise it
 * wires the buttons and toolbar, builds the ApiService from the sandbox flag, and starts two
 * RequestFactory fetches for the export format and the catalog. buildCsvHeader turns a
 * CSVFileFormatResponse into a comma-separated title row, and sendRefreshMessage lets other code
 * post message 102 to the handler.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import java.util.List;

import app.activity.ReaderBaseActivity;
import app.activity.ExportResponseCallback;
import app.adapter.DialogBuilder;
import app.adapter.MessageHandler;
import app.authorize.ApiFactory;
import app.authorize.ApiService;
import app.callbacks.AppController;
import actionbar.ActionBarHelper;
import app.allreceipts.login.DialogButtonListener;
import env.Environment2;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatField;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;

public class ExportCatalogActivity extends ReaderBaseActivity implements View.OnClickListener {

    public static final int DEFAULT_CODE = 0;
    /**
     * Posts empty message 102 to the activity's MessageHandler. How 102 is handled is up to that
     * handler, which is built in mode 6.
     */
    public static void sendRefreshMessage(ExportCatalogActivity ctx) {
        ctx.handler.sendEmptyMessage(102);
    }
    public DialogBuilder dialog;
    public ProgressDialog progressDialog;
    public Button exportButton;
    public Button instructionsButton;
    public ApiService apiService;
    /**
     * Receives message 101, with its text under KEY_BUNDLE_DATA_MSG, and message 102; mode 6 ties
     * it to this activity.
     */
    public final MessageHandler handler = new MessageHandler(6, this);
    public DialogBuilder secondDialog;
    /**
     * Set to this in onCreate.
     */
    public ExportCatalogActivity self;

    /**
     * Joins the column titles of all fields with commas and no trailing comma. A null response, a
     * null list or an empty list yields an empty string.
     */
    public static String buildCsvHeader(ExportCatalogActivity ctx, CSVFileFormatResponse fc) {
        StringBuilder header = new StringBuilder();
        if (fc != null) {
            List<CSVFileFormatField> fields = fc.getCsvFileFormatFields();
            if (fields != null && fields.size() > 0) {
                for (int i = 0; i < fields.size(); i++) {
                    header.append(fields.get(i).getColumnTitle());
                    // A comma is added only between titles. For three fields Name, Price and SKU,
                    // i = 0 and 1 append one and i = 2 does not, giving "Name,Price,SKU".
                    if (i < (fields.size() - 1)) {
                        header.append(",");
                    }
                }
            }
        }
        return header.toString();
    }

    /**
     * No-internet error dialog. Its button is handled by DialogButtonListener mode 2.
     */
    public void showErrorDialog() {
        dialogs.StringUtils.showDialog(this, "Error", this.getResources().getString(R.string.no_internet_message), this.getResources().getString(R.string.import_ok), new DialogButtonListener(2, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_export_catalog:
                // Offline, only the error dialog appears and no request is enqueued.
                if (!helpers.TextUtils2.isOnline()) {
                    showErrorDialog();
                } else {
                    String str = this.getResources().getString(R.string.exporting_catalog_message);
                    // The text is stored in the Message under KEY_BUNDLE_DATA_MSG before sending,
                    // so the handler can read it along with what 101.
                    Message msg = new Message();
                    msg.what = 101;
                    helpers.TextUtils2.putMessageData("KEY_BUNDLE_DATA_MSG", str, msg);
                    this.handler.sendMessage(msg);
                    // If no CSV format is cached yet, the generic format is fetched (callback mode
                    // 0); otherwise the store's sale items are fetched at once (mode 1).
                    if (cache.DataCache.getInstance().csvFormat == null) {
                        String apiKey = util.StringValidator.getApiKey();
                        apiService.getCsvFileFormat(apiKey).enqueue(new ExportResponseCallback(this, 0));
                    } else {
                        String apiKey = util.StringValidator.getApiKey();
                        String name = AppController.skuConfig.token;
                        // The export is scoped to skuConfig.storeId and reported to the callback
                        // as mode 1.
                        apiService.exportSaleItems(apiKey, AppController.skuConfig.storeId).enqueue(new ExportResponseCallback(this, 1));
                    }
                }
                break;
            case R.id.button_instructions:
            case R.id.button_dialog_instructions:
                // Both instruction buttons land here. An open dialog is closed first so it does
                // not remain behind the instruction screen.
                if (this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
                Intent i = new Intent(this, TemplateInstructionActivity.class);
                this.startActivity(i);
                this.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These checks run before any layout or service setup because the later steps read
        // AppController state such as environment, merchantAuth and skuConfig.
        if (!this.permissionsGranted || !AppController.getInstance().initialized) {
            this.restartApplication();
            this.finish();
            return;
        }
        this.setContentView(R.layout.activity_export_catalog);
        this.exportButton = this.findViewById(R.id.button_export_catalog);
        this.instructionsButton = this.findViewById(R.id.button_instructions);
        this.exportButton.setOnClickListener(this);
        this.instructionsButton.setOnClickListener(this);
        this.initToolbar();
        this.self = this;
        ActionBarHelper helper = this.fragmentHost();
        helper.setHomeIcon(R.drawable.ic_back_arrow);
        helper.setDisplayHomeAsUp(true);
        // The same sandbox comparison chooses the service and is passed to each RequestFactory
        // call, along with the login id and android id.
        this.apiService = (ApiService) ApiFactory.getService(AppController.environment == Environment2.SANDBOX);
        // The format and catalog fetches start as soon as the screen is created, separately from
        // the export button path.
        requests.RequestFactory.create(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId).fetchExportFormat(util.StringValidator.getApiKey(), AppController.skuConfig.token);
        requests.RequestFactory.create(this, AppController.environment == Environment2.SANDBOX, AppController.merchantAuth.credentials.loginId, AppController.getInstance().androidId).fetchExportCatalog(util.StringValidator.getApiKey(), AppController.skuConfig.token);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        // Returns true for every item, so any menu item counts as handled. Only home acts, by
        // going back.
        return true;
    }
}
