/*
 * Runs once a transaction detail lookup returns, after dismissing the host activity's dialog. It
 * turns the DetailData result into either a move to TransactionDetailsActivity or an alert on the
 * activity hosting the fragment.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;

import app.activity.ReaderBaseActivity;
import app.callbacks.AppController;
import reporting.DetailData;
import result.ResultCode;

public final class ReportingResultRunnable implements Runnable {
    public final DetailData reportResult;
    public final TransactionHistoryActivity.TransactionTaskFragment historyActivity;

    public ReportingResultRunnable(TransactionHistoryActivity.TransactionTaskFragment transactionTaskFragment, DetailData result) {
        historyActivity = transactionTaskFragment;
        reportResult = result;
    }

    @Override
    public final void run() {
        TransactionHistoryActivity.TransactionTaskFragment activity = historyActivity;
        ((ReaderBaseActivity) activity.w()).dismissDialog();
        DetailData reportingResult = reportResult;

        // A service outage code among the items wins over everything else: the outage alert uses
        // request code 106 and the rest is skipped.
        if (AppController.getInstance().hasFirstEntryCode(reportingResult.items)) {
            ((ReaderBaseActivity) activity.w()).showAlert(
                    106, activity.F().getString(R.string.msg_service_outage));
            return;
        }
        // Success with null or empty items shows the E00000 text with request code 2, the same as
        // a failure that has no items.
        if (reportingResult.isSuccessful()) {
            if (reportingResult.items != null && reportingResult.items.size() > 0) {
                Intent intent = new Intent(AnetApplication.appContext, TransactionDetailsActivity.class);
                intent.putExtra("EXTRA_REPORTING_RESULT", reportingResult);
                // The transaction id extra comes from the host's search field, so the host must be
                // a TransactionHistoryActivity.
                TransactionHistoryActivity searchActivity = (TransactionHistoryActivity) activity.w();
                intent.putExtra("EXTRA_TRANSACTION_ID", searchActivity.searchEdit.getText().toString());
                activity.r0(intent, 5);
                activity.w().overridePendingTransition(R.anim.grow_fade_in_center, R.anim.shrink_fade_out_center);
            } else
                ((ReaderBaseActivity) activity.w()).showAlert(2, ResultCode.E00000.getText());
        } else if (reportingResult.items.size() > 0) {
            // A server error occurred.
            ((ReaderBaseActivity) activity.w()).showAlert(2,
                    ((ResultCode) reportingResult.items.get(0)).getText());
        } else
            ((ReaderBaseActivity) activity.w()).showAlert(2, ResultCode.E00000.getText());
    }
}
