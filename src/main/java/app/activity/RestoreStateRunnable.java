package app.activity;

import android.os.Bundle;

import net.gartelix.mobilemerchantandroid.ForgotUidPwdActivity;

/**
 * Keeps the recovery page across a restart: mode 0 restores the web view from the saved state,
 * mode 1 saves the web view's state into it.
 */
public final class RestoreStateRunnable implements Runnable {
    public final ForgotUidPwdActivity activity;
    public final Bundle state;
    public final int mode;

    public RestoreStateRunnable(ForgotUidPwdActivity activity, Bundle state, int mode) {
        this.activity = activity;
        this.state = state;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Any mode but 0 saves. The Bundle written in mode 1 is the one mode 0 must later be given
        // to restore from.
        if (mode == 0) {
            activity.webView.restoreState(state);
        } else {
            activity.webView.saveState(state);
        }
    }
}
