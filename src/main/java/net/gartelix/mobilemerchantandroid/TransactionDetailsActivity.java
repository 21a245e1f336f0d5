/*
 * Hosts transaction-detail fragments and passes reader results and dialog input to the
 * TransactionDetailsFragment in R.id.receipt_fragment. handleReaderResult picks a branch by
 * request code: 106 restarts the app, 10 refills the fragment's views from its DetailData, 9 and 2
 * can finish this screen, 11 forwards a confirmation and 12 opens printer categories. The options
 * menu is rebuilt on every prepare, so the print item's enabled state and tint follow
 * SessionState.receiptPrinted. Menu id 19 opens an InputDialogFragment, and its input reaches the
 * same fragment through onInput.
 */
package net.gartelix.mobilemerchantandroid;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.activity.ReaderBaseActivity;
import app.callbacks.AppController;
import app.cart.SessionState;
import app.dialogs.InputDialogFragment;
import app.dialogs.InputDialogListener;
import app.input.CurrencyFormatter;
import app.input.StatusTextHelper;
import transaction.ItemView;
import transaction.TransactionStatus;
import app.orderui.TransactionAdapter;
import app.orderui.ListType;
import reporting.DetailData;
import actionbar.ActionBarHelper;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import net.gartelix.mobilemerchantandroid.receipts.PrinterCategoriesActivity;
import ui.TransactionAnimationRunnable;

public class TransactionDetailsActivity extends ReaderBaseActivity 
	implements InputDialogListener {

	@Override
	public final void handleReaderResult(int requestCode, int resultCode){
	
		if (requestCode == 106) {

			dismissDialog();

			// On -3 the screen finishes and the app restarts; any other result only dismisses the
			// dialog.
			if (resultCode == -3) {
				finish();
				restartApplication();
			}
		} else if (requestCode == 10) {

			dismissDialog();

			if (resultCode == -3) {

				// The cast assumes receipt_fragment always holds a TransactionDetailsFragment;
				// nothing is refreshed when it is empty or has no transaction yet.
				Fragment f = u.b().B(R.id.receipt_fragment);

				if (f != null) {
					TransactionDetailsFragment trf = (TransactionDetailsFragment) f;
					DetailData transaction = trf.transaction;

					if (transaction != null) {
						// Show the refreshed transaction details in the fragment
						trf.contentLayout.setVisibility(View.VISIBLE);
						trf.progressLayout.setVisibility(View.GONE);
						trf.transaction = transaction;
						trf.detailsList.setAdapter(new TransactionAdapter(trf.w(), (ArrayList) (List) trf.appState.currentOrder.items,
								transaction, ListType.TRANSACTION_DETAILS));
						trf.idView.setText(transaction.details.transactionId);
						// Only the first entry is read, so the details must hold at least one
						// entry.
						ItemView entry = (ItemView) transaction.details.entries.get(0);
						Date date = entry.date;
						// Date uses two-digit month/day/year; time is a 12-hour clock with seconds
						// and the AM/PM marker joined by colons, such as "02:05:09:PM".
						DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
						DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss:aa");
						String dateString = dateFormat.format(date);
						String timeString = timeFormat.format(date);
						trf.dateView.setText(dateString + " " + timeString);
						TransactionStatus status = entry.status;
						if (status != TransactionStatus.REFUND_PENDING_SETTLEMENT
								&& status != TransactionStatus.REFUND_SETTLED_SUCCESSFULLY) {
							trf.amountView.setText(CurrencyFormatter.formatAmount(entry.amount.toString()));
						} else {
							// Refunds are shown as negative amounts
							trf.amountView.setText(CurrencyFormatter.formatAmount(entry.amount.multiply(new BigDecimal(-1)).toString()));
						}
						trf.statusView.setText(StatusTextHelper.getHumanReadableStringValue(entry.status.value()));
						trf.updateActionButton(entry);
						trf.updateStatusVisibility(StatusTextHelper.getHumanReadableStringValue(entry.status.value()));
						String humanReadableStringValue = StatusTextHelper.getHumanReadableStringValue(entry.status.value());
						// A printed receipt that isn't a settled refund or a void runs animation 0
						// after one second. Otherwise animation 1 runs after 300 ms,
						// receiptPrinted is cleared and the menu is invalidated so
						// onPrepareOptionsMenu greys out the print item.
						if (trf.appState.receiptPrinted && !humanReadableStringValue.equals("Refund Settled Successfully")
								&& !humanReadableStringValue.equals("Voided")) {
							if (trf.fab != null) {
								new Handler().postDelayed(new TransactionAnimationRunnable(trf, 0), 1000L);
							}
						} else {
							if (trf.fab != null) {
								new Handler().postDelayed(new TransactionAnimationRunnable(trf, 1), 300L);
							}
							trf.appState.receiptPrinted = false;
							((TransactionDetailsActivity) trf.w()).invalidateOptionsMenu();
						}
						trf.closeButton.requestFocus();
					}
				}
			}
		} else if (requestCode == 9) {

			dismissDialog();

			if (resultCode == -3) {
				finish();
			}
		} else if (requestCode == 2) {

			/*
			 * Finish this activity when no fragment is shown in the container.
			 */
			if (resultCode == -3 && u.b().B(R.id.fragmentTransactionDetail) == null) {
				TransactionDetailsActivity.this.finish();
			}
		} else if (requestCode == 106) {

			if (resultCode == -3) {
				finish();
				restartApplication();
			}
			
		} else if (requestCode == 10) {

			if (resultCode == -3) {
				throw null;
			}
		} else if (requestCode == 9) {

			if (resultCode == -3 && u.b().B(R.id.fragmentTransactionDetail) == null) {
				TransactionDetailsActivity.this.finish();
			}
		} else if (requestCode == 11) {

			// The void or refund confirmation goes to the details fragment, which sends it.
			Fragment f = u.b().B(R.id.receipt_fragment);
			// Only the confirming result -1 is forwarded; any other result is dropped.
			if (resultCode == -1 && f != null) {
				((TransactionDetailsFragment) f).onResult(requestCode, resultCode);
			}
		} else if (requestCode == 12) {
			
			dismissDialog();
			
			// Result -1 opens the printer categories screen.
			if (resultCode == -1) {
				startActivity(new Intent(this, PrinterCategoriesActivity.class));
			}
		} else {
			super.handleReaderResult(requestCode, resultCode);
		}
	}


	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);

		// Any child activity's result code becomes this activity's result, so the caller sees it.
		setResult(resultCode);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without permissions or an initialized AppController the screen closes and restarts the
		// app before any layout is set.
		if(!permissionsGranted || !AppController.getInstance().initialized){
			finish();
			restartApplication();
			return;
		}

		setContentView(R.layout.activity_transaction_details);

		initToolbar();
		ActionBarHelper actionBar = getActionBarHelper();
		actionBar.setHomeAsUpIndicator(R.drawable.ic_back_arrow);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar options items
		int id = item.getItemId();

		switch (id) {
		case 19: {

			// The dialog is shown under the "dialog" tag, and the entered value comes back through
			// onInput below.
			InputDialogFragment alert = new InputDialogFragment();
			alert.u0(false);
			alert.v0(u.b(), "dialog"); 
			break;
		}
		case R.id.menu_print:
			startActivity(new Intent(this, PrinterCategoriesActivity.class));
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			break;
		case android.R.id.home: {
			onBackPressed();
			break;
		}
		default:
		}

		return true;
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu){

		MenuInflater inflater = getMenuInflater();

		// onPrepareOptionsMenu runs before each menu display, so clearing first keeps a fresh
		// inflate from adding duplicate items.
		menu.clear();

		inflater.inflate(R.menu.menu_transaction_details, menu);

		MenuItem receiptItem   = menu.findItem(R.id.menu_print);
		Drawable receiptButton = getResources().getDrawable(R.drawable.receipt_icon);

		if(!SessionState.getInstance().receiptPrinted){
			// mutate keeps the tint from changing other users of the same drawable; SRC_IN paints
			// the icon's shape grey when no receipt is printed and white when one is.
			receiptButton.mutate().setColorFilter(0xFFCCCCCC, PorterDuff.Mode.SRC_IN);
		} else {
			receiptButton.mutate().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		}

		receiptItem.setEnabled(SessionState.getInstance().receiptPrinted);
		receiptItem.setIcon(receiptButton);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final void onInput(String data){
		/*
		 * Pass the entered value to the displayed details fragment.
		 */
		Fragment f = u.b().B(R.id.receipt_fragment);
	
		// The cast assumes the container holds a TransactionDetailsFragment, and input is dropped
		// when it is empty.
		if (f != null) {
			((TransactionDetailsFragment) f).onInput(data);
		}
	}

	/** A dismissed input dialog changes nothing, as in the details fragment. */
	@Override
	public final void onCancel() {
	}
}
