/*
 * Keeps a host fragment and a message, and when run shows that message through
 * ReaderBaseActivity.showMessageDialog with 6 as the first argument.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class PurchaseMessageRunnable implements Runnable {
    public final PurchaseCompleteActivty.TaskFragment host;
    public final String message;

    public PurchaseMessageRunnable(PurchaseCompleteActivty.TaskFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).showMessageDialog(6, this.message);
    }
}
