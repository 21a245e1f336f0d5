/*
 * Shows an alert with 1 as the first argument, using the exception's message when an exception is
 * present and the stored message otherwise. It then dismisses the dialog.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class LoginFailureRunnable implements Runnable {
    public final LoginActivity.AuthTaskFragment host;
    public final Exception exception;
    public final String message;

    public LoginFailureRunnable(LoginActivity.AuthTaskFragment host, Exception exception, String message) {
        this.host = host;
        this.exception = exception;
        this.message = message;
    }

    @Override
    public final void run() {
        if (this.exception != null) {
            ((ReaderBaseActivity) this.host.w()).showAlert(1, this.exception.getMessage());
        } else {
            ((ReaderBaseActivity) this.host.w()).showAlert(1, this.message);
        }
        // The dismissal happens after the alert is raised, and any exception it throws is ignored.
        try {
            ((ReaderBaseActivity) this.host.w()).dismissDialog();
        } catch (Exception e) {
        }
    }
}
