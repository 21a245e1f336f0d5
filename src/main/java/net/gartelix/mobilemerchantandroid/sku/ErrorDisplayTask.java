/*
 * Runnable that reports a failed request through the fragment's activity: it hides the progress
 * indicator and shows a type 18 alert built from an exception, a fallback string or a default
 * text.
 */
package net.gartelix.mobilemerchantandroid.sku;

import app.activity.ReaderBaseActivity;

import net.gartelix.mobilemerchantandroid.R;

public final class ErrorDisplayTask implements Runnable {
    public final MainActivity.ResultTaskFragment fragment;
    public final Exception exception;
    public final String str;

    public ErrorDisplayTask(MainActivity.ResultTaskFragment resultTaskFragment, Exception exc, String str2) {
        this.fragment = resultTaskFragment;
        this.exception = exc;
        this.str = str2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        MainActivity.ResultTaskFragment responseErrorTask = this.fragment;
        ReaderBaseActivity activity = (ReaderBaseActivity) responseErrorTask.w();
        if (activity == null) {
            return;
        }
        activity.hideProgress();
        // Precedence is exception, then str, then the cancel_button string; an exception wins even
        // when its getMessage() is null, and str is then ignored.
        if (this.exception != null) {
            ((ReaderBaseActivity) responseErrorTask.w()).showAlert(18,
                    this.exception.getMessage());
        } else if (this.str != null) {
            ((ReaderBaseActivity) responseErrorTask.w()).showAlert(18,
                    this.str);
        } else {
            ((ReaderBaseActivity) responseErrorTask.w()).showAlert(18,
                    responseErrorTask.F().getString(R.string.cancel_button));
        }

    }
}
