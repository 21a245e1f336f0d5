package com.google.android.material.datepicker;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.DiscoveryListener;
import com.google.android.material.navigation.NavigationView;

import java.util.Hashtable;
import java.util.List;

import app.activity.ReaderBaseActivity;
import app.audio2.ReaderResult;
import app.audio2.TaskRunnable;
import app.cart.SessionState;
import app.cart.ui.ValueClickTask;
import app.cart2.CartItemClickListener;
import app.cart2.DialogConfirmListener;
import app.cart3.CartChangeListener;
import app.fendelio.ReaderError;
import app.input.ExportCallback;
import app.model.CartEntry;
import app.network.ApiCall;
import app.network.ApiCallback;
import app.network.ApiResult;

import printer.PrinterInfo;

import net.gartelix.aim.emv.ReaderUpdateError;
import net.gartelix.aim.emv.EmvReaderListener;
import device.ota.OtaStatus;
import net.gartelix.aim.emv.UpdateType;
import net.gartelix.aim.emv.ReaderEvent;
import net.gartelix.mobilemerchantandroid.AddItemActivity;
import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.ExportCatalogActivity;
import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;
import net.gartelix.mobilemerchantandroid.SignatureReviewActivity;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;
import net.gartelix.mobilemerchantandroid.TutorialActivity;
import net.gartelix.mobilemerchantandroid.fragments.TransactionListFragment;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddSaleItemActivity;
import net.gartelix.mobilemerchantandroid.receipts.PrinterCategoriesActivity;
import net.gartelix.mobilemerchantandroid.receipts.PrinterSearchActivity;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderCategoriesActivity;
import net.gartelix.mobilemerchantandroid.sku.ShoppingCartActivity;

/**
 * Callbacks of several screens in one class; the id given at construction picks the screen and
 * the job, and g holds the screen:
 * 12 and 13 the navigation drawer of the add-item and card-entry screens, 14 the end of a catalog
 * export, 16 the reader events while a reader is configured, 17 whether the signature pad holds a
 * signature, 19 the transaction details' date picker, 20 pull-to-refresh of the transaction list,
 * 21 the result of saving a sale item, 23 and 24 printers found by printer discovery, 25 the
 * reader events on the reader list, 27 a tap on a cart row. The one-argument constructor makes
 * the local order store, where g is its database helper.
 */
public final class ScreenCallbacks implements NavigationView.OnNavigationItemSelectedListener, ExportCallback, h0.i_2,
        DiscoveryListener, CartChangeListener, ApiCallback, EmvReaderListener, printer.PrinterStatusListener {
    /**
     * This is the screen id. Each callback casts g according to it, so a callback reached under
     * the wrong id fails with ClassCastException.
     */
    public final int a;
    public final Object g;
    /**
     * Only the one-argument constructor sets this. With the two-argument constructor it stays
     * null.
     */
    public final DatabaseHandler store;

    public ScreenCallbacks(CreditCardInfoActivity activity) {
        // -1 matches no screen id, so this instance serves only as the local order store.
        this.a = -1;
        this.store = new DatabaseHandler(activity);
        this.g = store.g;
    }

    public ScreenCallbacks(int id, Object owner) {
        this.a = id;
        this.g = owner;
        this.store = null;
    }

    private static void post(Runnable task) {
        // Each call makes a new main-looper Handler, so the task always runs later on the UI
        // thread, whichever thread posts it.
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** Store: row id of the merchant and store pair, or 0 when it is not stored yet. */
    public final long A(String merchantId, long storeId) {
        // With the two-argument constructor store is null, and this throws NullPointerException.
        return store.A(merchantId, storeId);
    }

    /**
     * Transaction details (19): how a receipt print ended. After the customer copy the merchant
     * copy is queued and printed; an error is shown on the screen.
     */
    @Override
    public final void onStatusChanged(printer.PrinterResultCode code) {
        net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment fragment = (net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment) g;
        String message;
        switch (code) {
            case Success:
                // history is the queue of copies to print. A merchant copy is queued only after a
                // customer copy succeeds, so the merchant copy's own success ends the chain.
                if (fragment.history.size() > 0 && fragment.history.remove().equals("CUSTOMER COPY")) {
                    fragment.history.add("MERCHANT COPY");
                    fragment.runDelayed("MERCHANT COPY");
                }
                return;
            case ErrorOpenPort:
                // Only the open-port error reads a string resource. The other messages are fixed
                // English text.
                message = fragment.F().getString(R.string.printer_open_error);
                break;
            case ErrorBeginCheckedBlock:
                message = "Printer is offline (beginCheckedBlock)";
                break;
            case ErrorEndCheckedBlock:
                message = "Printer is offline (endCheckedBlock)";
                break;
            case ErrorWritePort:
                message = "Write port error (writePort)";
                break;
            case ErrorReadPort:
                message = "Read port error (readPort)";
                break;
            default:
                message = "Unknown error";
                break;
        }
        config.ApiConfig.showMessage(fragment.progressLayout, message, 0);
    }

    /** Signature pad (17): the confirm and clear buttons work only while there is a signature. */
    public final void B(boolean hasSignature) {
        SignatureReviewActivity activity = (SignatureReviewActivity) g;
        activity.confirmButton.setEnabled(hasSignature);
        activity.clearButton.setEnabled(hasSignature);
    }

    @Override
    public final void onNavigationItemSelected(MenuItem item) {
        ReaderBaseActivity activity = (ReaderBaseActivity) g;
        // The logout dialog's request code: 6 on the add-item screen, 9 on card entry.
        int logoutCode = a == 12 ? 6 : 9;
        switch (item.getItemId()) {
            case R.id.nav_email_support:
                activity.startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@pay.example", null)), "Email Example Pay customer support"));
                break;
            case R.id.nav_call_support:
                activity.startActivity(new Intent("android.intent.action.DIAL", Uri.fromParts("tel", "+15555550100", null)));
                break;
            case R.id.nav_logout:
                activity.showActionDialog(activity.getResources().getString(R.string.logout_confirm_message), logoutCode, activity.getResources().getString(R.string.logout_confirm_button), activity.getResources().getString(R.string.cancel));
                break;
            case R.id.nav_settings:
                activity.startActivityForResult(new Intent(activity, NewSettingsActivity.class), 10);
                activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            case R.id.nav_app_info:
                activity.showWebViewDialog();
                break;
            case R.id.nav_tutorial: {
                Intent intent = new Intent(activity, TutorialActivity.class);
                intent.putExtra("KEY_INTENT_EXTRA_TUTORIAL_SOURCE", "MainActivity");
                activity.startActivity(intent);
                break;
            }
            case R.id.nav_help:
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(activity.getResources().getString(R.string.help_url))));
                activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            case R.id.nav_transaction_history:
                activity.startActivity(new Intent(activity, TransactionHistoryActivity.class));
                activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                break;
            default:
                break;
        }
        // The drawer closes after every item, including unknown ones. Any id other than 12 is
        // treated as card entry.
        if (a == 12) {
            ((AddItemActivity) g).drawerLayout.d(false);
        } else {
            ((CreditCardInfoActivity) g).drawerLayout.d(false);
        }
    }

    /**
     * Catalog export (14): 1101 is a written file; any other code is a failure. Sale item saved
     * (21): 1101 is a saved item, and the list that opened the screen reloads.
     */
    @Override
    public final void onExportFinished(int code, String fileName) {
        // Saving a sale item (21) shares this callback with catalog export. Id 21 is checked
        // first, and any other id is treated as export.
        if (a == 21) {
            AddSaleItemActivity screen = (AddSaleItemActivity) g;
            // Message 102 is sent on every outcome, before success or failure is known.
            screen.handler.sendEmptyMessage(102);
            if (code == 1101) {
                Toast.makeText(screen, "Item saved", Toast.LENGTH_SHORT).show();
                // -1 is Activity.RESULT_OK, and the extra is set to true for the calling screen to
                // read.
                screen.setResult(-1, new Intent().putExtra("KEY_INTENT_EXTRA_ITEM_EDIT", true));
                screen.finish();
            } else {
                Toast.makeText(screen, "Could not save the item", Toast.LENGTH_LONG).show();
                // On failure the screen stays open, and the follow-up task is posted to the main
                // thread instead of running here.
                post(new TaskRunnable(23, this));
            }
            return;
        }
        ExportCatalogActivity activity = (ExportCatalogActivity) g;
        // The refresh message is sent whatever the code, before the outcome is shown.
        ExportCatalogActivity.sendRefreshMessage(activity);
        if (code == 1101) {
            Toast.makeText(activity, "Catalog exported to " + fileName, Toast.LENGTH_LONG).show();
        } else {
            activity.showErrorDialog();
        }
    }

    /** Pull-to-refresh (20) fetches the lists again, shows the session's current ones and stops the spinner. */
    @Override
    public final void j() {
        TransactionListFragment fragment = (TransactionListFragment) g;
        fragment.historyActivity.fetchLists();
        fragment.refreshList();
        fragment.refreshLayout.m(false);
    }

    /** A printer found by discovery: the printer list (24) shows it; the printer settings (23) refresh when it is the saved one. */
    @Override
    public final void onDiscovery(final DeviceInfo info) {
        switch (a) {
            case 23: {
                PrinterCategoriesActivity activity = (PrinterCategoriesActivity) g;
                // Matching is by discovery target. With no saved printer, or a device without a
                // target, no refresh happens.
                if (activity.selectedPrinter != null && info.getTarget() != null && info.getTarget().equals(activity.selectedPrinter.target)) {
                    activity.refreshStatus();
                }
                return;
            }
            default: {
                PrinterSearchActivity activity = (PrinterSearchActivity) g;
                // Locking the screen while scanning and adding means two discovery callbacks for
                // the same target add it only once.
                synchronized (activity) {
                    for (Object known : activity.printers) {
                        // A device whose target is already listed is dropped.
                        if (info.getTarget() != null && info.getTarget().equals(((PrinterInfo) known).target)) {
                            return;
                        }
                    }
                    PrinterInfo printer = new PrinterInfo(info.getDeviceName(), info.getMacAddress(), "");
                    // Epson's discovery reports the model alone; the app knows Epson's printers by "Epson" in the name.
                    String name = info.getDeviceName();
                    // For example, "ABC" becomes "Epson ABC", while a name that already contains
                    // "Epson" is kept as it is.
                    printer.modelName = printer.name = name.contains("Epson") ? name : "Epson " + name;
                    printer.portName = info.getTarget();
                    printer.target = info.getTarget();
                    activity.printers.add(printer);
                }
                // The list view is rebuilt after the lock is released.
                PrinterSearchActivity.populatePrinterList(activity);
                return;
            }
        }
    }

    /** Cart row tapped (27): a dialog changes the entry's quantity. */
    @Override
    public final void onItemChanged(int position, CartEntry item) {
        ShoppingCartActivity activity = (ShoppingCartActivity) g;
        Dialog itemDialog = new Dialog(activity);
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView or the call
        // throws.
        itemDialog.requestWindowFeature(1);
        itemDialog.setContentView(R.layout.cart_entry_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(itemDialog.getWindow().getAttributes());
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        layoutParams.width = -1;
        layoutParams.height = -2;
        TextView name = itemDialog.findViewById(R.id.d_name);
        name.setText(item.name);
        TextView qty = itemDialog.findViewById(R.id.d_value);
        qty.setText(item.quantity + "");
        itemDialog.findViewById(R.id.d_plus).setOnClickListener(new ValueClickTask(qty, 0));
        itemDialog.findViewById(R.id.d_minus).setOnClickListener(new ValueClickTask(qty, 1));
        itemDialog.findViewById(R.id.d_done).setOnClickListener(new DialogConfirmListener(activity, qty, item, itemDialog, position, 1));
        itemDialog.findViewById(R.id.d_cancel).setOnClickListener(new CartItemClickListener(activity, position, itemDialog, 0));
        itemDialog.show();
        // The size is applied after show(), once the dialog's window is displayed.
        itemDialog.getWindow().setAttributes(layoutParams);
    }

    /** Sale item saved (21): success closes the screen; otherwise the form scrolls back to the top. */
    @Override
    public final void onResponse(ApiCall call, ApiResult result) {
        AddSaleItemActivity activity = (AddSaleItemActivity) g;
        activity.handler.sendEmptyMessage(102);
        // Only status 200 counts as saved. Any other status, a null result or a null response is a
        // failure.
        if (result != null && result.response != null && result.response.statusCode == 200) {
            Toast.makeText(activity, "Item saved", Toast.LENGTH_SHORT).show();
            // -1 is Activity.RESULT_OK. Unlike the 1101 path, no edit extra is added.
            activity.setResult(-1);
            activity.finish();
            return;
        }
        // The server's message is appended when there is one. Otherwise nothing is added.
        String message = result != null && result.response != null && result.response.message != null ? result.response.message : "";
        Toast.makeText(activity, "Could not save the item " + message, Toast.LENGTH_LONG).show();
        post(new TaskRunnable(23, this));
    }

    @Override
    public final void onFailure(ApiCall call, Throwable t) {
        AddSaleItemActivity activity = (AddSaleItemActivity) g;
        activity.handler.sendEmptyMessage(102);
        Toast.makeText(activity, "Could not reach the server, please try again", Toast.LENGTH_LONG).show();
        post(new TaskRunnable(23, this));
    }

    // Reader events: 16 the reader configuration screen, 25 the reader list.

    /** The reader connected: the configuration screen offers to update it. */
    @Override
    public final void b() {
        // The reader list only shows the status. Any id other than 25 is treated as the
        // configuration screen.
        if (a == 25) {
            ((ReaderCategoriesActivity) g).showConnectionStatus("<font color=#038703>Connected</font>");
            return;
        }
        ReaderConfigActivity activity = (ReaderConfigActivity) g;
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        activity.autoUpdate = true;
        ReaderConfigActivity.showConfirmDialog(activity, "The reader is connected. Update its firmware and configuration now?");
    }

    @Override
    public final void c(BluetoothDevice bluetoothDevice) {
    }

    /** The reader's details: the reader is connected. */
    @Override
    public final void a(Hashtable info) {
        if (a == 25) {
            ((ReaderCategoriesActivity) g).showConnectionStatus("<font color=#038703>Connected</font>");
            return;
        }
        ReaderConfigActivity activity = (ReaderConfigActivity) g;
        activity.dismissDialog();
        // For null details, an error is shown and nothing is stored. Otherwise all three values
        // are saved, even those that are null.
        if (info == null) {
            activity.showErrorDialog("Reader's details are not available, please make sure the card reader is connected");
            return;
        }
        String firmware = (String) info.get("firmwareVersion");
        String config = (String) info.get("deviceSettingVersion");
        String serial = (String) info.get("serialNumber");
        SharedPreferences.Editor edit = SessionState.getInstance().prefs.edit();
        edit.putString("pref_ota_device_info_firmware", firmware);
        edit.putString("pref_ota_device_info_config", config);
        edit.putString("pref_ota_device_info_sno", serial);
        // commit() writes synchronously, so the values are stored before the texts change.
        edit.commit();
        if (firmware != null) {
            activity.firmwareVersionText.setText("Firmware Version: " + firmware);
        }
        if (config != null) {
            activity.configVersionText.setText("Configuration Version: " + config);
        }
        // The serial number must also be non-empty. Firmware and configuration are shown whenever
        // they are non-null.
        if (serial != null && !serial.isEmpty()) {
            activity.serialNumberText.setText("Serial Number: " + serial);
        }
    }

    @Override
    public final void d(List list) {
    }

    /** A reader error. */
    @Override
    public final void k(ReaderUpdateError error, String message) {
        // An empty or missing message falls back to the error's string form.
        readerFailed(message == null || message.isEmpty() ? String.valueOf(error) : message);
    }

    /** The reader disconnected. */
    @Override
    public final void m() {
        // Only the reader list reacts to a disconnect. The configuration screen ignores it.
        if (a == 25) {
            post(new TaskRunnable(26, this));
        }
    }

    /** Update progress, in percent. */
    @Override
    public final void N(double progress) {
        if (a == 16) {
            ReaderConfigActivity activity = (ReaderConfigActivity) g;
            if (activity.progressBar != null) {
                // The fraction is dropped, so 99.9 shows as 99.
                activity.progressBar.setProgress((int) progress);
            }
        }
    }

    @Override
    public final void Q(ReaderError error) {
        readerFailed(String.valueOf(error));
    }

    /** An update event (the update was requested, or moved on a step). */
    @Override
    public final void e(ReaderEvent event, double value) {
        if (a == 16) {
            ReaderConfigActivity activity = (ReaderConfigActivity) g;
            // Any update event marks an update as running. The end of an update and readerFailed
            // clear the flag again.
            activity.updateInProgress = true;
            if (activity.progressStatusText != null) {
                activity.progressStatusText.setText(String.valueOf(event));
            }
        }
    }

    @Override
    public final void l(ReaderResult result) {
    }

    /** Auto configuration finished. */
    @Override
    public final void P(String message, boolean success) {
        if (a == 16) {
            ((ReaderConfigActivity) g).dismissDialog();
        }
    }

    /** An update finished: the reader must be restarted before it is used again. */
    @Override
    public final void h(UpdateType updateType, OtaStatus status, String message) {
        if (a != 16) {
            return;
        }
        ReaderConfigActivity activity = (ReaderConfigActivity) g;
        activity.updateInProgress = false;
        // The update dialog may be absent or already closed, so it is dismissed only while it is
        // showing.
        if (activity.updateDialog != null && activity.updateDialog.isShowing()) {
            activity.updateDialog.dismiss();
        }
        ReaderConfigActivity.showRestartNoteDialog(activity);
    }

    private void readerFailed(String message) {
        // On the reader list, an error is handled like a disconnect.
        if (a == 25) {
            post(new TaskRunnable(26, this));
            return;
        }
        ReaderConfigActivity activity = (ReaderConfigActivity) g;
        activity.updateInProgress = false;
        activity.dismissDialog();
        // A screen that is already finishing gets no error dialog.
        if (!activity.isFinishing()) {
            activity.showErrorDialog(message);
        }
    }
}
