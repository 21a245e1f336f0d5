/*
 * Dismisses the dialog on the host's ReaderBaseActivity and then shows the stored message as an
 * alert with 9 as the first argument. The dismissal runs first.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class PurchaseErrorRunnable implements Runnable {
    public final PurchaseCompleteActivty.TaskFragment host;
    public final String message;

    public PurchaseErrorRunnable(PurchaseCompleteActivty.TaskFragment host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        ((ReaderBaseActivity) this.host.w()).showAlert(9, this.message);
    }
}
