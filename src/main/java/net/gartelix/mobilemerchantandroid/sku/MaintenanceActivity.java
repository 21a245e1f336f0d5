/*
 * Activity that hosts a maintenance web page in a WebView and bridges it to native code. onCreate
 * either loads the page or, when a save flagged it as loaded, restores the WebView from the
 * bundle; onSaveInstanceState writes that flag. Online back presses go to the page as JSON through
 * sendMessageToWeb. Activity results for request 1 return to the page through filePathCallback.
 * onStores finishes the screen, or on an error result clears the session and shows a session
 * expired dialog.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import app.callbacks.StoreListener;

import app.authorize.ApiFactory;
import app.authorize.ApiService;

import env.Environment2;

import dsp.Biquad;

import app.adapter.UiMessageHandler;

import app.cart.SessionState;

import app.cart2.MaintenanceExitListener;
import app.cart2.MaintenanceWebTask;
import app.cart2.WebViewStateTask;

import app.reader2.TaskRunnable;

import app.money.MerchantSession;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.sku.result.Result;

public class MaintenanceActivity extends ReaderBaseActivity implements StoreListener {
    public static final int DEFAULT_STATE = 0;

    public WebView webView;
    public ProgressDialog loadingDialog;
    /**
     * Path used as the answer when a successful result carries no data intent.
     */
    public String cameraPhotoPath;
    /**
     * Pending callback from the page; onActivityResult answers it once and then clears it.
     */
    public ValueCallback filePathCallback;
    public ProgressDialog progressDialog;
    public MaintenanceActivity activity;
    public ApiService apiService;

    public MaintenanceActivity() {
        new UiMessageHandler(27, this);
    }

    @Override
    public final void onBackPressed() {
        // Online, the page decides what back means and the activity stays open. Offline, a dialog
        // that cannot be cancelled hands its OK button to MaintenanceExitListener built with 1.
        if (Biquad.isNetworkAvailable()) {
            sendMessageToWeb("backPressed");
        } else {
            String str = getResources().getString(R.string.session_timeout_alert_message);
            DialogInterface.OnClickListener okOnClickListener = new MaintenanceExitListener(this, 1);
            String str2 = getResources().getString(R.string.ok);
            new AlertDialog.Builder(this).setTitle("Network Error")
                    .setMessage(str)
                    .setPositiveButton(str2, okOnClickListener)
                    .setCancelable(false)
                    .create()
                    .show();

        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maintenance_web_view);
        this.webView = findViewById(R.id.web_webview);

        runOnUiThread(new MaintenanceWebTask(this, 0));
        logErrors.init();
        // A fresh start, or a save made while loading was unfinished, reloads the page behind a
        // loading dialog; only a save flagged WAS_DONE_LOADING restores the WebView from the
        // bundle.
        if (savedInstanceState == null || (savedInstanceState != null &&
                !savedInstanceState.getBoolean("WAS_DONE_LOADING"))) {
            loadingDialog = ProgressDialog.show(this, "Maintenance", "Loading...");
            runOnUiThread(new MaintenanceWebTask(this, 1));
        } else {
            runOnUiThread(new WebViewStateTask(this, savedInstanceState, 0));
        }

        ResultDispatcher dis = new ResultDispatcher(7);
        dis.listener = this;
        activity = this;
        apiService = (ApiService) ApiFactory.create(AppController.environment == Environment2.SANDBOX);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // commit writes synchronously, so the refresh flag is stored before onResume returns.
        SharedPreferences.Editor edit = SessionState.getInstance().prefs.edit();
        edit.putBoolean("pref_refresh_main_dashboard", true);
        edit.commit();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Loaded means the loading dialog exists and is no longer showing. On the UI thread
        // runOnUiThread runs the task at once, so it sees outState before
        // super.onSaveInstanceState.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            outState.putBoolean("WAS_DONE_LOADING", true);
            runOnUiThread(new WebViewStateTask(this, outState, 1));
        } else {
            outState.putBoolean("WAS_DONE_LOADING", false);
        }
        super.onSaveInstanceState(outState);
    }

    // Passes the message as JSON to the page's nativeMsgHandler
    public final void sendMessageToWeb(String msg) {
        // AppController.skuConfig.merchantSession must be non-null, because toString is called on
        // it; onStores clears it on an error result. The JSON sits between single quotes in a
        // javascript: URL, which TaskRunnable handles on the UI thread.
        runOnUiThread(new TaskRunnable(this, Biquad.concat("javascript:nativeMsgHandler('", new Gson().toJson(new MerchantSession(msg, ((MerchantSession) AppController.skuConfig.merchantSession).toString(), 0)), "')"), 22));
    }

    @Override
    public final void onStores(ArrayList list, Result result) {
        // A null result and a code of "Error" are handled alike. A null result code fails the
        // equals test and simply finishes the activity.
        if (result == null || "Error".equals(result.getResultCode())) {
            AppController.merchantAuth.sessionToken = null;
            AppController.skuConfig.merchantSession = null;
            DialogInterface.OnClickListener clickListener = new MaintenanceExitListener(this, 0);
            String str2 = getResources().getString(R.string.ok);
            new AlertDialog.Builder(this).
                    setTitle("Session Expired").
                    setMessage("Your changes have been saved but the session has expired. Authorize.Net will restart.")
                    .setPositiveButton(str2, clickListener)
                    .setCancelable(false).create().show();
        } else {
            finish();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri[] resultUri = null;

        // Only RESULT_OK (-1) with request code 1 yields a URI. It comes from the returned
        // intent's data string, or from cameraPhotoPath when no intent comes back; a missing
        // string leaves the answer null.
        if (resultCode == -1 && requestCode == 1) {

            if (null == filePathCallback)
                return;
            if (null == data) {
                if (null != cameraPhotoPath)
                    resultUri = new Uri[]{Uri.parse(cameraPhotoPath)};
            } else {
                String dataString = data.getDataString();
                if (null != dataString)
                    resultUri = new Uri[]{Uri.parse(dataString)};
            }
        }

        // A pending callback always gets a value, null when cancelled or on another request code, so the
        // page's chooser is released. Clearing it afterwards prevents answering twice.
        if (null != filePathCallback)
            filePathCallback.onReceiveValue(resultUri);
        filePathCallback = null;
    }


    /**
     * createTempFile inserts a random part between the img_ plus yyyyMMdd_HHmmss prefix and the
     * .jpg suffix, so calls within one second still get distinct files in the public Pictures
     * directory. It throws IOException if the file cannot be made there.
     */
    public static File createImageFile(MaintenanceActivity maintenanceActivity) throws IOException {
        return File.createTempFile(Biquad.concat("img_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), "_"), ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
    }
}
