package net.gartelix.mobilemerchantandroid;

import ui.BaseActivity;

/**
 * Restarts the application and finishes the purchase screen.
 */
public final class PurchaseDismissRunnable implements Runnable {
    public final PurchaseCompleteActivty.TaskFragment host;

    public PurchaseDismissRunnable(PurchaseCompleteActivty.TaskFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ((BaseActivity) this.host.w()).restartApplication();
        this.host.w().finish();
    }
}
