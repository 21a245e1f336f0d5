package net.gartelix.mobilemerchantandroid;

import android.content.Intent;

import app.activity.ReaderBaseActivity;
import reporting.DetailData;

/**
 * Opens the details screen for a searched transaction (request code 678, as the list rows do).
 */
public final class DetailReportResultRunnable implements Runnable {
    public final TransactionHistoryActivity.ReportHandler host;
    public final DetailData detailData;

    public DetailReportResultRunnable(TransactionHistoryActivity.ReportHandler host, DetailData detailData) {
        this.host = host;
        this.detailData = detailData;
    }

    @Override
    public final void run() {
        ((ReaderBaseActivity) this.host.w()).dismissDialog();
        Intent intent = new Intent(AnetApplication.appContext, TransactionDetailsActivity.class);
        intent.putExtra("EXTRA_REPORTING_RESULT", this.detailData);
        intent.putExtra("EXTRA_TRANSACTION_ID", this.detailData.data != null ? this.detailData.data.transactionId : "");
        this.host.startActivityForResult(intent, 678);
        this.host.w().overridePendingTransition(2130772016, 2130772017);
    }
}
