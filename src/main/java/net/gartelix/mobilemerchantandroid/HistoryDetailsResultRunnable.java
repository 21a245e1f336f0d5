package net.gartelix.mobilemerchantandroid;

import java.util.ArrayList;

import app.activity.ReaderBaseActivity;
import app.cart.SessionState;
import reporting.DetailData;

/**
 * Stores the fetched unsettled transactions in the session and rebuilds the history screen.
 */
public final class HistoryDetailsResultRunnable implements Runnable {
    public final TransactionHistoryActivity.ReportHandler host;
    public final DetailData detailData;
    public final ArrayList items;

    public HistoryDetailsResultRunnable(TransactionHistoryActivity.ReportHandler host, DetailData detailData, ArrayList items) {
        this.host = host;
        this.detailData = detailData;
        this.items = items;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        // A null result empties the unsettled list so the old entries do not linger.
        SessionState.getInstance().approvedItems = this.items != null ? this.items : new ArrayList();
        // The voided and refund lists are derived from approvedItems, so they are rebuilt before
        // the pages redraw.
        TransactionHistoryActivity.buildTransactionLists((TransactionHistoryActivity) this.host.w());
        TransactionHistoryActivity.refreshFragments((TransactionHistoryActivity) this.host.w());
    }
}
