package net.gartelix.mobilemerchantandroid.priravio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Progress messages of the catalog screens: 101 shows a progress dialog with the text under
 * KEY_BUNDLE_DATA_MSG, 102 dismisses it. Other codes go to the optional step listener.
 */
public final class ProgressMessageHandler extends Handler {

    /** receives the codes other than 101 and 102 */
    public interface StepListener {
        void onStep(int what);
    }

    public final Activity activity;
    public final StepListener listener;
    public ProgressDialog progressDialog;

    public ProgressMessageHandler(Activity activity, StepListener listener) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 101: {
                String text = msg.getData() != null ? msg.getData().getString("KEY_BUNDLE_DATA_MSG") : null;
                if (activity.isFinishing()) {
                    return;
                }
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                }
                progressDialog.setMessage(text != null ? text : "");
                progressDialog.show();
                return;
            }
            case 102:
                dismissProgress();
                return;
            default:
                if (listener != null) {
                    listener.onStep(msg.what);
                }
        }
    }

    /**
     * Closes the progress dialog if it is showing; the screens also call it when they are
     * destroyed, so a dialog still showing does not leak their window.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sends a 101 message carrying the given text.
     */
    public final void showProgress(String text) {
        Message msg = obtainMessage(101);
        android.os.Bundle data = new android.os.Bundle();
        data.putString("KEY_BUNDLE_DATA_MSG", text);
        msg.setData(data);
        sendMessage(msg);
    }
}
