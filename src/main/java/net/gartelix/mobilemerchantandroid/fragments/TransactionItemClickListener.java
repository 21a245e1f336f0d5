/*
 * Handles a tap on a transaction list row by starting a details lookup for the tapped row's
 * transaction id, which is first stored in the fragment's searchText. When the transactions list
 * is empty, the position indexes unsettledTransactions and a cash transaction detail request is
 * sent straight to AnetService with reportTask. Otherwise the position indexes transactions and
 * AppController.getTransactionDetails is called with listTask. If Biquad.isAvailable() is false,
 * the no_internet_message dialog is shown instead.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import net.gartelix.mobilemerchantandroid.anet.AnetService;
import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import dsp.Biquad;

public final class TransactionItemClickListener implements AdapterView.OnItemClickListener {
    public final TransactionListFragment fragment;

    public TransactionItemClickListener(TransactionListFragment transactionListFragment) {
        this.fragment = transactionListFragment;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        if (Biquad.isAvailable()) {
            TransactionListFragment transactionListFragment = this.fragment;
            // The position is used as an index into whichever list is chosen here, so the
            // adapter's rows must follow that same list's order.
            if (transactionListFragment.transactions.isEmpty()) {
                TransactionListFragment transactionListFragment2 = this.fragment;
                transactionListFragment2.searchText = ((offline.OfflineOrder) transactionListFragment2.unsettledTransactions.get(position)).transactionId;
                AppController appController = AppController.getInstance();
                Context context = this.fragment.activity;
                TransactionListFragment transactionListFragment3 = this.fragment;
                String transactionId = transactionListFragment3.searchText;
                ResultDispatcher resultDispatcher = TransactionListFragment.TransactionListTaskFragment.reportTask;
                appController.getClass();
                // If the context, id or dispatcher is null, the click is dropped without any
                // dialog.
                if (context != null && transactionId != null && resultDispatcher != null) {
                    // Any exception from building the intent or starting the service is swallowed,
                    // so the tap simply has no effect.
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), AnetService.class);
                        intent.putExtra("TYPE", "EXTRA_TYPE_CASH_TRANSACTION_DETAIL");
                        intent.putExtra("EXTRA_TRANSACTION_ID", transactionId);
                        // The dispatcher travels in the intent under EXTRA_RESULT_RECEIVER, next
                        // to the type and id extras.
                        intent.putExtra("EXTRA_RESULT_RECEIVER", resultDispatcher);
                        context.getApplicationContext().startService(intent);
                        return;
                    } catch (Exception ignored) {
                        return;
                    }
                } else {
                    return;
                }
            }
            this.fragment.searchText = ((transaction.ItemView) this.fragment.transactions.get(position)).transactionId;
            // Availability is checked again; if it is false now, searchText is already updated but
            // no request or dialog follows.
            if (Biquad.isAvailable()) {
                AppController appController2 = AppController.getInstance();
                FragmentActivity activity = this.fragment.activity;
                String selectedId = this.fragment.searchText;
                ResultDispatcher resultDispatcher2 = TransactionListFragment.TransactionListTaskFragment.listTask;
                appController2.getClass();
                AppController.getTransactionDetails(activity, selectedId, resultDispatcher2);
                return;
            }
            return;
        }
        // This branch is reached only when the first availability check fails; it shows the
        // no-internet text with an ok_label button.
        this.fragment.showDialog(8, this.fragment.F().getString(R.string.no_internet_message), this.fragment.F().getString(R.string.ok_label));
    }
}
