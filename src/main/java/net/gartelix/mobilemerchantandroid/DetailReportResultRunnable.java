package net.gartelix.mobilemerchantandroid;

import android.content.Intent;

import app.activity.ReaderBaseActivity;
import reporting.DetailData;
import result.ResultCode;

/**
 * Opens the details screen for a searched transaction (request code 678, as the list rows do), or
 * shows why the gateway found none.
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
        // a transaction the gateway does not know opens no details, as for the list rows
        if (!this.detailData.isSuccess()) {
            ((ReaderBaseActivity) this.host.w()).showAlert(8, this.detailData.errors.size() > 0
                    ? this.detailData.errors.get(0).getText() : ResultCode.E00000.getText());
            return;
        }
        // Started from the fragment, so the result returns with request code 678.
        Intent intent = new Intent(AnetApplication.appContext, TransactionDetailsActivity.class);
        intent.putExtra("EXTRA_REPORTING_RESULT", this.detailData);
        // A success without data passes an empty transaction id.
        intent.putExtra("EXTRA_TRANSACTION_ID", this.detailData.data != null ? this.detailData.data.transactionId : "");
        // A fragment launch sets extra bits above the low 16, which onActivityResult masks off to
        // match 678.
        this.host.startActivityForResult(intent, 678);
        // The transition applies only when it directly follows the start call.
        this.host.w().overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
    }
}
