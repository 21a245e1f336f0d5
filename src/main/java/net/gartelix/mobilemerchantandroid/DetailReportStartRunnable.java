package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

/**
 * Shows the progress dialog while a searched transaction is fetched.
 */
public final class DetailReportStartRunnable implements Runnable {
    public final TransactionHistoryActivity.ReportHandler host;

    public DetailReportStartRunnable(TransactionHistoryActivity.ReportHandler host) {
        this.host = host;
    }

    @Override
    public final void run() {
        ReaderBaseActivity activity = (ReaderBaseActivity) this.host.w();
        // Dialog code 0 shows the processing text; the result and error runnables dismiss it.
        activity.showMessageDialog(0, activity.getResources().getString(R.string.processing_message));
    }
}
