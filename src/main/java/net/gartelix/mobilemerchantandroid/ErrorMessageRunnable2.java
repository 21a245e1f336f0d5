/*
 * Runnable for the signature fragment: it dismisses the dialog on sh.w() as a ReaderBaseActivity,
 * then shows an alert with code 5 whose text comes from the exception, the message string or the
 * ok_button label.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class ErrorMessageRunnable2 implements Runnable {

    public final SignatureReviewActivity.SignatureTaskFragment host;
    public final Exception error;
    public final String message;

    public ErrorMessageRunnable2(SignatureReviewActivity.SignatureTaskFragment sh, Exception ex, String msg) {
        host = sh;
        error = ex;
        message = msg;
    }

    @Override
    public void run() {
        SignatureReviewActivity.SignatureTaskFragment sh = host;
        ((ReaderBaseActivity) sh.w()).dismissDialog();
        // The exception wins over the message. Only when both are null does the text fall back to
        // ok_button, so an exception with a null message passes a null text.
        if (error != null) {
            ((ReaderBaseActivity) sh.w()).showAlert(5, error.getMessage());
        } else if (message != null) {
            ((ReaderBaseActivity) sh.w()).showAlert(5, message);
        } else {
            ((ReaderBaseActivity) sh.w()).showAlert(5, sh.F().getString(R.string.ok_button));
        }
    }
}
