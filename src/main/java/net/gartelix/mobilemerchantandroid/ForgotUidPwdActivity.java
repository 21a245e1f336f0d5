/*
 * Screen that shows a WebView for recovering a user id or password, with the recovery kind read
 * from the KEY_INTENT_RECOVERY extra. Page work runs through ForgotUidPwdTask runnables queued on
 * the UI thread: mode 0 at create and mode 1 when loading starts. A progress message (101) goes to
 * its MessageHandler. Across recreation, onSaveInstanceState writes WAS_DONE_LOADING, and onCreate
 * uses it to restore through RestoreStateRunnable instead of loading again.
 */
package net.gartelix.mobilemerchantandroid;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;

import app.activity.ReaderBaseActivity;
import app.activity.ForgotUidPwdTask;
import app.activity.RestoreStateRunnable;
import app.adapter.MessageHandler;
import app.allreceipts.login.DialogButtonListener;

public class ForgotUidPwdActivity extends ReaderBaseActivity {

    public static final int DEFAULT_CODE = 0;
    public ForgotUidPwdActivity self;
    public WebView webView;
    public ProgressDialog progressDialog;
    /**
     * Recovery kind from the KEY_INTENT_RECOVERY extra; null when the extra is absent.
     */
    public String recoveryType;
    public final MessageHandler handler = new MessageHandler(8, this);

    @Override
    public void onBackPressed() {
        // When offline, back neither navigates nor finishes. It shows a non-cancelable Network
        // Error dialog whose button is handled by DialogButtonListener mode 4.
        if (helpers.TextUtils2.isOnline()) {
            // Online, back steps through the WebView history first and finishes the screen only
            // when no earlier page remains.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                this.finish();
            }
        } else {
            String message = this.getResources().getString(R.string.no_internet_message);
            DialogButtonListener listener = new DialogButtonListener(4, this);
            String button = this.getResources().getString(R.string.ok_label);
            (new AlertDialog.Builder(this)).setTitle("Network Error").setMessage(message).setPositiveButton(button, listener).setCancelable(false).create().show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_forgot_uid_pwd);
        this.webView = this.findViewById(R.id.web_forgot_pwd_uid);
        this.webView.clearHistory();
        this.webView.clearCache(true);
        String userAgent = this.webView.getSettings().getUserAgentString();
        Log.d("TAG", userAgent);
        this.recoveryType = this.getIntent().getStringExtra("KEY_INTENT_RECOVERY");
        this.runOnUiThread(new ForgotUidPwdTask(this, 0));
        // WAS_DONE_LOADING true means the earlier instance had finished loading, so its state is
        // restored (mode 0) instead of calling startLoading again. A null bundle or false reloads.
        if ((savedInstanceState != null) && savedInstanceState.getBoolean("WAS_DONE_LOADING")) {
            this.runOnUiThread(new RestoreStateRunnable(this, savedInstanceState, 0));
        } else {
            this.startLoading();
        }
        this.self = this;
    }

    /**
     * Sends message 101 with its text under KEY_BUNDLE_DATA_MSG first, then queues
     * ForgotUidPwdTask mode 1 on the UI thread.
     */
    public void startLoading() {
        Message msg = new Message();
        msg.what = 101;
        String dialogText = "Loading, please wait";
        helpers.TextUtils2.putMessageData("KEY_BUNDLE_DATA_MSG", dialogText, msg);
        this.handler.sendMessage(msg);
        runOnUiThread(new ForgotUidPwdTask(this, 1));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Loading counts as done only when a progress dialog exists and is hidden. A null dialog
        // is saved as false, so the next create loads again.
        if ((progressDialog == null) || progressDialog.isShowing()) {
            outState.putBoolean("WAS_DONE_LOADING", false);
        } else {
            outState.putBoolean("WAS_DONE_LOADING", true);
            // Only in the done case is RestoreStateRunnable mode 1 queued with outState.
            this.runOnUiThread(new RestoreStateRunnable(this, outState, 1));
        }
        super.onSaveInstanceState(outState);
    }
}
