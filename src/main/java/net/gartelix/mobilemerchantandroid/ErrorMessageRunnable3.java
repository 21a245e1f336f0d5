package net.gartelix.mobilemerchantandroid;

import app.activity.BaseActivity2;
import app.cart.AppSession;

/**
 * Posted from a transaction-history task callback to report an error on the host activity.
 */
public final class ErrorMessageRunnable3 implements Runnable {

    public final TransactionHistoryActivity.TransactionTaskFragment owner;
    public final String message;

    public ErrorMessageRunnable3(TransactionHistoryActivity.TransactionTaskFragment taskHost, String message) {
        owner = taskHost;
        this.message = message;
    }

    @Override
    public final void run() {
        ((BaseActivity2) owner.w()).dismissDialog();
        ((BaseActivity2) owner.w()).showAlert(2, this.message);
        AppSession.getInstance().clearLists();
    }
}
