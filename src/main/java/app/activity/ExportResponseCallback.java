/*
 * Handles the two chained responses of a catalog export. Kind 0 receives the CSV column format,
 * stores it in the shared DataCache and enqueues the sale-items export with a new kind 1 callback.
 * Kind 1 reads that cached format back, builds the CSV header and hands the items to a background
 * task. Failures and non-200 replies call ExportCatalogActivity.sendRefreshMessage and show an
 * error dialog whose listener decides whether to dismiss, finish the activity or restart the app.
 * The format must be cached before the kind 1 call, because kind 1 reads it from DataCache rather
 * than receiving it.
 */
package app.activity;

import java.net.ConnectException;
import java.util.ArrayList;

import app.network.ApiCall;
import app.network.ApiCallback;
import app.network.ApiResult;
import app.http.HttpResponse2;
import app.adapter.ActionClickListener;
import app.callbacks.AppController;
import dialogs.DialogUtils;
import net.gartelix.mobilemerchantandroid.ExportCatalogActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.bulkupload.datamodel.CSVDataItem;
import net.gartelix.sku.bulkupload.datamodel.CSVFileFormatResponse;
import net.gartelix.sku.bulkupload.datamodel.ExportSaleItemsResponse;
import app.input.SaleItemsExportTask;
import config.ApiConfig;
import cache.DataCache;

public final class ExportResponseCallback implements ApiCallback {
    public final ExportCatalogActivity activity;
    /**
     * Any value other than 0 takes the export branch; in this file, kind 1 is created only on the
     * kind 0 success path.
     */
    public final int kind;

    // 0=fetchHeader, 1=exportSaleItems
    public ExportResponseCallback(ExportCatalogActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onResponse(ApiCall call, ApiResult result) {
        switch (kind) {
            case 0: {
                CSVFileFormatResponse csffr = (CSVFileFormatResponse) result.body;
                // Both the body and its field list must be present, otherwise the export request
                // is never sent and an error dialog is shown instead.
                if (csffr != null && csffr.getCsvFileFormatFields() != null) {
                    // Stored globally because the kind 1 callback reads the format from DataCache
                    // instead of having it passed in.
                    DataCache.getInstance().csvFormat = csffr;
                    ExportCatalogActivity host = activity;
                    // Second request in the chain, using the base URL and the store id from the
                    // app-wide sku config; its reply arrives at a fresh kind 1 instance on the
                    // same host.
                    host.apiService.exportSaleItems(ApiConfig.getBaseUrl(), AppController.skuConfig.storeId).enqueue(new ExportResponseCallback(host, 1));
                } else {
                    ExportCatalogActivity.sendRefreshMessage(activity);
                    DialogUtils.showMessage(activity, "Error", "Unable to get the Catalog Header, Please try again later.", activity.getResources().getString(R.string.ok), new DismissClickListener(0));
                }
                break;
            }
            default: {
                HttpResponse2 h = result.response;
                int code = h.statusCode;
                // Only status 200 counts as success; 401 and 407 are treated as an expired
                // session, and every other code as an unknown error.
                if (code == 200) {
                    ExportSaleItemsResponse esir = (ExportSaleItemsResponse) result.body;
                    // Reads the format that the kind 0 response stored; this is why the two
                    // requests must run in that order.
                    CSVFileFormatResponse csffr = DataCache.getInstance().csvFormat;
                    // A null body, a null list or an empty list skips the file task and goes to
                    // the error-code check below.
                    if (esir != null && esir.getSaleItems() != null && esir.getSaleItems().size() > 0) {
                        ArrayList<CSVDataItem> items = esir.getSaleItems();
                        // buildCsvHeader is static defined in ExportCatalogActivity
                        String csvHeader = ExportCatalogActivity.buildCsvHeader(activity, csffr);
                        ExportCatalogActivity host = activity;
                        com.google.android.material.datepicker.ScreenCallbacks listener = new com.google.android.material.datepicker.ScreenCallbacks(14, host);
                        // The task's fields are filled in one by one (context, items, listener,
                        // header, and the cached tax and category names) before execute starts it.
                        SaleItemsExportTask task = new SaleItemsExportTask();
                        task.context = host;
                        task.items = items;
                        task.listener = listener;
                        task.header = csvHeader;
                        task.taxNames = DataCache.getInstance().taxNames;
                        task.categoryNames = DataCache.getInstance().categoryNames;
                        task.execute(new Void[0]);
                    } else {
                        String header = ExportCatalogActivity.buildCsvHeader(activity, csffr);
                        // The header string is passed to getErrorCode, and the result decides
                        // whether a dialog follows; message 102 is sent regardless, and only code
                        // 1101 shows the not-found dialog.
                        int errCode = ApiConfig.getErrorCode(activity, header);
                        activity.handler.sendEmptyMessage(102);
                        if (errCode == 1101) {
                            // The dialog is kept in the activity's secondDialog field before being
                            // shown, so the activity holds a reference to it.
                            activity.secondDialog = DialogUtils.createDialog(activity, "Guess What ?...", activity.getResources().getString(R.string.sale_item_not_found_message), new ActionClickListener(11, this));
                            activity.secondDialog.show();
                        }
                    }
                } else if (code == 401 || code == 407) {
                    ExportCatalogActivity.sendRefreshMessage(activity);
                    // ExportDialogListener mode 0 finishes the activity and restarts the app when
                    // the user taps the button.
                    DialogUtils.showMessage(activity, "Error", "Session Expired, Please login again to continue", activity.getResources().getString(R.string.ok), new ExportDialogListener(this, 0));
                } else {
                    ExportCatalogActivity.sendRefreshMessage(activity);
                    String msg = result.response.message;
                    // A null server message becomes empty, so the text ends at "Unknown Error : "
                    // instead of containing the word null.
                    if (msg == null) msg = "";
                    // Mode 1 finishes the export activity after the dialog is dismissed.
                    DialogUtils.showMessage(activity, "Error", "Unknown Error : " + msg, activity.getResources().getString(R.string.ok), new ExportDialogListener(this, 1));
                }
                break;
            }
        }
    }

    @Override
    public final void onFailure(ApiCall call, Throwable t) {
        switch (kind) {
            case 0: {
                ExportCatalogActivity.sendRefreshMessage(activity);
                // Connection failures get the activity's own error dialog; any other throwable
                // shows its own message.
                if (t instanceof ConnectException) {
                    activity.showErrorDialog();
                } else {
                    // This dialog only dismisses, so a failed header request leaves the export
                    // screen open.
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new DismissClickListener(1));
                }
                break;
            }
            default: {
                ExportCatalogActivity.sendRefreshMessage(activity);
                if (t instanceof ConnectException) {
                    activity.showErrorDialog();
                } else {
                    // Mode 2 only dismisses, unlike the session and unknown-error dialogs of the
                    // export step, which also finish the activity.
                    DialogUtils.showMessage(activity, "Error", t.getMessage(), activity.getResources().getString(R.string.ok), new ExportDialogListener(this, 2));
                }
                break;
            }
        }
    }
}
