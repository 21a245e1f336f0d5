package net.gartelix.mobilemerchantandroid;

/**
 * Closes the login progress dialog and shows why the login failed.
 */
public final class LoginErrorRunnable implements Runnable {
    public final LoginActivity.AuthTaskFragment host;
    public final Exception error;
    public final String message;

    public LoginErrorRunnable(LoginActivity.AuthTaskFragment host, Exception error, String message) {
        this.host = host;
        this.error = error;
        this.message = message;
    }

    @Override
    public final void run() {
        LoginActivity activity = (LoginActivity) this.host.w();
        // By the time this runs, the activity may be gone or finishing; then nothing is shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            // A failed dismiss, for instance when no dialog is shown, is ignored so the alert
            // still appears.
            activity.dismissDialog();
        } catch (Exception e) {
        }
        activity.showAlertWithTitle(1, this.message, this.host.F().getString(R.string.ermsgtitle));
    }
}
