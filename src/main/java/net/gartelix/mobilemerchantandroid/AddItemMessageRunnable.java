/*
 * Keeps a host fragment and a message, and when run shows that message through
 * ReaderBaseActivity.showMessageDialog with 7 as the first argument.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class AddItemMessageRunnable implements Runnable {
    public final AddItemActivity.ChargeTaskFragment host;
    public final String message;

    public AddItemMessageRunnable(AddItemActivity.ChargeTaskFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).showMessageDialog(7, this.message);
    }
}
