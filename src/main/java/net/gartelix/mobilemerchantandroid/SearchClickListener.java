/*
 * Click listener for TransactionHistoryActivity that reacts only to its search button. Online, it
 * asks AppController for the details of the transaction id typed into searchEdit, with
 * TransactionTaskFragment.summaryReceiver as the callback; offline, it shows a no-internet alert
 * with code 2.
 */
package net.gartelix.mobilemerchantandroid;

import android.view.View;

import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;

public final class SearchClickListener implements View.OnClickListener {

    public final TransactionHistoryActivity activity;

    public SearchClickListener(TransactionHistoryActivity ta) {
        activity = ta;
    }

    @Override
    public void onClick(View src) {
        TransactionHistoryActivity ctx = this.activity;
        // Clicks from any other view are ignored.
        if (src == ctx.searchButton) {
            if (helpers.TextUtils2.isOnline()) {
                AppController deviceConfig = AppController.getInstance();
                TransactionHistoryActivity ta = ctx.self;
                // The id is passed exactly as typed; no trimming or empty check happens here.
                String transId = ctx.searchEdit.getText().toString();
                ResultDispatcher callback = TransactionHistoryActivity.TransactionTaskFragment.summaryReceiver;

                deviceConfig.getTransactionDetails(ta, transId, callback);
            } else {
                String msg = ctx.getResources().getString(R.string.no_internet_message);
                String ok = this.activity.getResources().getString(R.string.ok_label);
                this.activity.showAlertWithTitle(2, msg, ok);
            }
        }
    }
}
