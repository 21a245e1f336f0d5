/*
 * Handles a finished details lookup for the transaction list. It dismisses the dialog, then either
 * opens the details screen with the result or shows an alert. The checks run in a fixed order: the
 * session code first, then the success flag, then the errors list. A session hit ends in the
 * session-expired alert whether or not the result succeeded.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Intent;

import java.util.ArrayList;

import app.callbacks.AppController;
import reporting.DetailData;
import results.ReportingResult;
import result.ResultCode;
import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.TransactionDetailsActivity;
import app.activity.ReaderBaseActivity;

public final class OpenTransactionDetailsRunnable implements Runnable {
    public final TransactionListFragment.TransactionListTaskFragment fragment;

    public final DetailData report;

    public OpenTransactionDetailsRunnable(TransactionListFragment.TransactionListTaskFragment transactionListTaskFragment, DetailData detailData) {
        this.fragment = transactionListTaskFragment;
        this.report = detailData;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((ReaderBaseActivity) this.fragment.w()).dismissDialog();
        AppController.getInstance().getClass();
        ReportingResult reportingResult = this.report;
        // When hasFirstEntryCode is true, every branch is skipped and the method falls through to
        // the session-expired alert with code 106.
        if (!AppController.hasFirstEntryCode(reportingResult.errors)) {
            if (reportingResult.isSuccess()) {
                ArrayList<ResultCode> errors = reportingResult.errors;
                // On success the errors list must hold entries to go on; a null or empty list
                // gives the generic E00000 alert instead of the details screen.
                if (errors == null || errors.size() <= 0) {
                    ((ReaderBaseActivity) this.fragment.w()).showAlert(8, ResultCode.E00000.getText());
                    return;
                } else if (this.fragment.w().u.b().B(R.id.receipt_fragment) != null) {
                    // The details fragment is already on screen; no activity is started
                    this.fragment.w();
                    return;
                } else {
                    Intent intent = new Intent(AnetApplication.appContext, TransactionDetailsActivity.class);
                    // The reporting result itself is handed to the details activity, with request
                    // code 678 as in the offline path.
                    intent.putExtra("EXTRA_REPORTING_RESULT", reportingResult);
                    intent.putExtra("EXTRA_TRANSACTION_ID", "");
                    this.fragment.startActivityForResult(intent, 678);
                    this.fragment.w().overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
                    return;
                }
            } else {
                ArrayList<ResultCode> resultErrors = reportingResult.errors;
                // On failure the first entry's text is shown, or E00000's text when the list is
                // empty.
                String text = resultErrors.size() > 0 ? resultErrors.get(0).getText() : ResultCode.E00000.getText();
                ReaderBaseActivity baseActivity2 = (ReaderBaseActivity) this.fragment.w();
                baseActivity2.showAlert(8, text);
                return;
            }
        }
        ((ReaderBaseActivity) this.fragment.w()).showAlert(106, this.fragment.F().getString(R.string.session_expired_message));
    }
}
