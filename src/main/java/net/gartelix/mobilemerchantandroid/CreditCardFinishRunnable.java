/*
 * Restarts the application and then finishes the object returned by host.w(). Both steps are
 * skipped when that object is null, so a detached host is a no-op.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class CreditCardFinishRunnable implements Runnable {
    public final CreditCardInfoActivity.LogoutRetainFragment host;

    public CreditCardFinishRunnable(CreditCardInfoActivity.LogoutRetainFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (this.host.w() == null) {
            return;
        }
        ((ReaderBaseActivity) this.host.w()).restartApplication();
        this.host.w().finish();
    }
}
