/*
 * Dismisses the dialog on the host's ReaderBaseActivity, then shows an alert with 8 as the first
 * argument. The text is the exception's message, else the stored message, else the screenlockclose
 * string.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class CreditCardFailureRunnable implements Runnable {
    public final CreditCardInfoActivity.CardTaskFragment host;
    public final Exception exception;
    public final String message;

    public CreditCardFailureRunnable(CreditCardInfoActivity.CardTaskFragment host, Exception exception, String message) {
        this.host = host;
        this.exception = exception;
        this.message = message;
    }

    @Override
    public final void run() {
        // If host.w() yields null, nothing runs at all, not even the dialog dismissal.
        if (this.host.w() == null) {
            return;
        }
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        // A non-null exception wins even when a message was also supplied.
        if (this.exception != null) {
            ((ReaderBaseActivity) this.host.w()).showAlert(8, this.exception.getMessage());
        } else if (this.message != null) {
            ((ReaderBaseActivity) this.host.w()).showAlert(8, this.message);
        } else {
            ((ReaderBaseActivity) this.host.w()).showAlert(8, this.host.F().getString(R.string.screenlockclose));
        }
    }
}
