/*
 * Shows the msgtransactionerror string through ReaderBaseActivity.showMessageDialog with 1 as the
 * first argument. The message comes from the host's string resources.
 */
package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

public final class TransactionHistoryNoticeRunnable implements Runnable {
    public final TransactionHistoryActivity.TransactionTaskFragment host;

    public TransactionHistoryNoticeRunnable(TransactionHistoryActivity.TransactionTaskFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).showMessageDialog(1,
                this.host.F().getString(R.string.msgtransactionerror));
    }
}
