package net.gartelix.mobilemerchantandroid;

import app.activity.ReaderBaseActivity;

/**
 * Closes the progress dialog of a failed report request and shows the failure (alert code 2).
 */
public final class DetailReportErrorRunnable implements Runnable {
    public final TransactionHistoryActivity.ReportHandler host;
    public final String message;

    public DetailReportErrorRunnable(TransactionHistoryActivity.ReportHandler host, String message) {
        this.host = host;
        this.message = message;
    }

    @Override
    public final void run() {
        ReaderBaseActivity activity = (ReaderBaseActivity) this.host.w();
        // The progress dialog is closed first, so only the alert stays on screen.
        activity.dismissDialog();
        activity.showAlert(2, this.message);
    }
}
