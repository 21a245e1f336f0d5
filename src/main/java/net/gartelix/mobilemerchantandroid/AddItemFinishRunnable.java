/*
 * Restarts the application through the host's object cast to ReaderBaseActivity, then calls finish
 * on that same object, in that order.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class AddItemFinishRunnable implements Runnable {
    public final AddItemActivity.ChargeTaskFragment host;

    public AddItemFinishRunnable(AddItemActivity.ChargeTaskFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).restartApplication();
        this.host.w().finish();
    }
}
