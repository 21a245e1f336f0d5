/*
 * While host.w() is non-null and not finishing, either sends the user to LoginActivity or restarts
 * the application. The choice depends on SessionState's busy flag.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;

import app.cart.SessionState;
import app.activity.ReaderBaseActivity;

public final class CreditCardExitRunnable implements Runnable {
    public final CreditCardInfoActivity.LogoutRetainFragment host;

    public CreditCardExitRunnable(CreditCardInfoActivity.LogoutRetainFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (this.host.w() != null && !this.host.w().isFinishing()) {
            // When busy, the dialog is dismissed and LoginActivity is started with q0. Otherwise
            // the app is restarted and this activity finishes.
            if (SessionState.getInstance().busy) {
                ((CreditCardInfoActivity) this.host.w()).dismissDialog();
                this.host.q0(new Intent((CreditCardInfoActivity) this.host.w(),
                        LoginActivity.class));
            } else {
                ((ReaderBaseActivity) this.host.w()).restartApplication();
                this.host.w().finish();
            }
        }
    }
}
