/*
 * Opens the transaction details screen for one offline order when a record was given, and
 * otherwise shows a generic error alert. The fragment and record are fixed at construction and
 * used only when run executes, so the runnable can be posted and run later.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Intent;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.TransactionDetailsActivity;
import offline.OfflineOrder;
import result.ResultCode;
import app.activity.ReaderBaseActivity;

public final class OpenDetailsOrErrorRunnable implements Runnable {
    public final TransactionListFragment.TransactionListTaskFragment fragment;

    public final OfflineOrder transactionRecord;

    public OpenDetailsOrErrorRunnable(TransactionListFragment.TransactionListTaskFragment transactionListTaskFragment, OfflineOrder offlineOrder) {
        this.fragment = transactionListTaskFragment;
        this.transactionRecord = offlineOrder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A null record skips to the final line, which shows the text of ResultCode.E00000 with
        // alert code 8.
        if (this.transactionRecord != null) {
            Intent intent = new Intent(AnetApplication.appContext, TransactionDetailsActivity.class);
            // The whole record goes in as the EXTRA_REPORTING_RESULT extra, and the transaction id
            // extra is left empty.
            intent.putExtra("EXTRA_REPORTING_RESULT", this.transactionRecord);
            intent.putExtra("EXTRA_TRANSACTION_ID", "");
            // Because the activity is started through the fragment with request code 678, its
            // result returns to that fragment.
            this.fragment.startActivityForResult(intent, 678);
            this.fragment.w().overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
            return;
        }
        ((ReaderBaseActivity) this.fragment.w()).showAlert(8, ResultCode.E00000.getText());
    }
}
