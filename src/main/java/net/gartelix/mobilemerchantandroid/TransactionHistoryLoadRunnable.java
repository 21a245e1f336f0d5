/*
 * Applies a loaded list to SessionState, then rebuilds and refreshes the transaction history
 * screen. A non-null list replaces refundedItems. A null list shows E00000's alert with 2 and
 * clears the session lists.
 */
package net.gartelix.mobilemerchantandroid;

import java.util.ArrayList;

import result.ResultCode;
import app.cart.SessionState;
import app.activity.ReaderBaseActivity;

public final class TransactionHistoryLoadRunnable implements Runnable {
    public final TransactionHistoryActivity.TransactionTaskFragment host;
    public final ArrayList items;

    public TransactionHistoryLoadRunnable(TransactionHistoryActivity.TransactionTaskFragment host, ArrayList items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public final void run() {
        if (this.items != null) {
            SessionState.getInstance().refundedItems = this.items;
        } else {
            ((ReaderBaseActivity) this.host.w()).showAlert(2, ResultCode.E00000.getText());
            SessionState.getInstance().clearLists();
        }
        // Both rebuild steps run in either case, so after a failed load the screen is redrawn from
        // the cleared lists.
        TransactionHistoryActivity.buildTransactionLists((TransactionHistoryActivity) this.host.w());
        TransactionHistoryActivity.refreshFragments((TransactionHistoryActivity) this.host.w());
    }
}
