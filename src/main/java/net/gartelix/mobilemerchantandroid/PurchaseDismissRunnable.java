/*
 * Restarts the application through the host's object cast to ReaderBaseActivity, then calls finish
 * on that same object, in that order.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class PurchaseDismissRunnable implements Runnable {
    public final PurchaseCompleteActivty.TaskFragment host;

    public PurchaseDismissRunnable(PurchaseCompleteActivty.TaskFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).restartApplication();
        this.host.w().finish();
    }
}
