/*
 * When run, dismisses the dialog on the host's ReaderBaseActivity and then shows an alert with 18
 * as the first argument. The alert text comes from the stored exception or message.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class AddItemFailureRunnable implements Runnable {
    public final AddItemActivity.CardTaskFragment host;
    public final Exception exception;
    public final String message;

    public AddItemFailureRunnable(AddItemActivity.CardTaskFragment host, Exception exception, String message) {
        this.host = host;
        this.exception = exception;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        // The exception's message takes priority over the stored message. When both are null, the
        // screenlockclose string resource is shown instead.
        if (this.exception != null) {
            ((ReaderBaseActivity) this.host.w()).showAlert(18, this.exception.getMessage());
        } else if (this.message != null) {
            ((ReaderBaseActivity) this.host.w()).showAlert(18, this.message);
        } else {
            ((ReaderBaseActivity) this.host.w()).showAlert(18, this.host.F().getString(R.string.screenlockclose));
        }
    }
}
