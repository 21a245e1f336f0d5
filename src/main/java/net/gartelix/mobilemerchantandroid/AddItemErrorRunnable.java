/*
 * Keeps a host fragment and a message, and when run shows that message through
 * ReaderBaseActivity.showMessageDialog with 11 as the first argument.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class AddItemErrorRunnable implements Runnable {
    public final AddItemActivity.CardTaskFragment host;
    public final String message;

    public AddItemErrorRunnable(AddItemActivity.CardTaskFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).showMessageDialog(11, this.message);
    }
}
