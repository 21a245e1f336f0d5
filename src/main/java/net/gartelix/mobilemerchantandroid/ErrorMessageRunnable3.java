/*
 * When run, dismisses the owner's current dialog, shows the stored message as alert 2, then clears
 * the session lists.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;
import app.cart.SessionState;

public final class ErrorMessageRunnable3 implements Runnable {

    public final TransactionHistoryActivity.TransactionTaskFragment owner;
    public final String message;

    public ErrorMessageRunnable3(TransactionHistoryActivity.TransactionTaskFragment taskHost, String message) {
        owner = taskHost;
        this.message = message;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) owner.w()).dismissDialog();
        ((ReaderBaseActivity) owner.w()).showAlert(2, this.message);
        SessionState.getInstance().clearLists();
    }
}
