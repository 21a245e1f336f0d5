/*
 * Handles a finished transaction-history response for TransactionHistoryActivity's task fragment.
 * run first dismisses the dialog. A first-entry error code then shows alert 106, clears the
 * session lists and stops. A success that still carries errors stores items as declinedItems and
 * starts AnetService for the cash transaction list with the fragment's static dispatcher. Other
 * outcomes show alert 2 and clear the lists. Every path except the first-entry one ends by
 * rebuilding and refreshing the activity's lists.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.activity.ReaderBaseActivity;
import result.ResultCode;
import app.callbacks.AppController;
import app.callbacks.ResultDispatcher;
import app.cart.SessionState;
import reporting.DetailData;
import net.gartelix.mobilemerchantandroid.anet.AnetService;

public final class TransactionHistoryLoader implements Runnable {

	/**
	 * items becomes the session's declinedItems only on the success-with-errors path.
	 */
	public final TransactionHistoryActivity.TransactionTaskFragment 			 fragment;
	public final DetailData result;
	public final ArrayList items;
	
	public TransactionHistoryLoader(TransactionHistoryActivity.TransactionTaskFragment fragment, DetailData result, 
			ArrayList items){
		
		this.fragment = fragment;
		this.result   = result;
		this.items    = items;
	}
	
	@Override
	public final void run(){

		((ReaderBaseActivity)fragment.w()).dismissDialog();

		// This check comes first and returns early, so in this case the lists are cleared but
		// never rebuilt or refreshed.
		if(AppController.getInstance().hasFirstEntryCode(result.errors)){
			((ReaderBaseActivity) fragment.w()).showAlert(106, 
					fragment.F().getString(R.string.alert_first_run_error));
			SessionState.getInstance().clearLists();
			return;
		}

		// Success with a non-empty error list is the only case that sends a follow-up request; an
		// exception there shows alert 2 with the E00000 text and clears the lists.
		if (result.isSuccess() && (result.errors != null
				&& result.errors.size() > 0)) {
			try {
				SessionState.getInstance().declinedItems = items;

				AppController.getInstance();
				final Context context = ((TransactionHistoryActivity)fragment.w()).activity;
				final ResultDispatcher dispatcher = TransactionHistoryActivity.TransactionTaskFragment.dispatcher;

				// Without the activity's context or the fragment's dispatcher no request is sent,
				// yet the lists below are still rebuilt.
				if (context != null && dispatcher != null) {

					try {
						// The dispatcher goes in as the result receiver, so the service's reply
						// reaches TransactionTaskFragment; an exception while starting the service
						// produces no alert.
						Intent transactionIntent = new Intent(context.getApplicationContext(), AnetService.class);
						transactionIntent.putExtra("TYPE", "EXTRA_TYPE_CASH_TRANSACTION_LIST");
						transactionIntent.putExtra("EXTRA_RESULT_RECEIVER", dispatcher);
						context
						.getApplicationContext()
						.startService(transactionIntent);
					} catch (Exception e) {
					}
				}
				
			} catch (Exception e) {
				((ReaderBaseActivity)fragment.w()).showAlert(2, ResultCode.E00000.getText());
				SessionState.getInstance().clearLists();
			}
		} else if (result.isSuccess()) {
			((ReaderBaseActivity)fragment.w()).showAlert(2, ResultCode.E00000.getText());
			SessionState.getInstance().clearLists();
		} else {
			((ReaderBaseActivity)fragment.w()).showAlert(2,
					result.errors.size() > 0 ? ((ResultCode) result.errors.get(0)).getText() :
						ResultCode.E00000.getText());
			SessionState.getInstance().clearLists();
		}

		TransactionHistoryActivity.buildTransactionLists(
				(TransactionHistoryActivity)fragment.w());
		TransactionHistoryActivity.refreshFragments(
				(TransactionHistoryActivity)fragment.w());
	}
}
