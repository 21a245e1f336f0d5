/*
 * Keeps a host fragment and a message, and when run shows that message through
 * ReaderBaseActivity.showMessageDialog with 8 as the first argument.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class PurchaseNoticeRunnable implements Runnable {
    public final PurchaseCompleteActivty.TaskFragment host;
    public final String message;

    public PurchaseNoticeRunnable(PurchaseCompleteActivty.TaskFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).showMessageDialog(8, this.message);
    }
}
