/*
 * Turns a reporting result sent to the transaction task fragment into one alert on its
 * ReaderBaseActivity, after first dismissing the open dialog. A first-entry code wins over
 * everything else. A success shows the receipt-emailed text when messages exist, and the E00000
 * text otherwise. A failure shows the first message's text.
 */
package net.gartelix.mobilemerchantandroid.fragments;

import androidx.fragment.app.q_2;

import app.activity.ReaderBaseActivity;
import app.callbacks.AppController;
import gateway.GatewayResponse;
import results.ReportingResult;
import result.ResultCode;

import net.gartelix.mobilemerchantandroid.R;

public final class ReportResultRunnable implements Runnable {

	public final TransactionDetailsFragment.TransactionTaskFragment owner;
	public final GatewayResponse result;

	public ReportResultRunnable(TransactionDetailsFragment.TransactionTaskFragment owner, GatewayResponse result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public final void run() {
		q_2 frag = owner;
		((ReaderBaseActivity) frag.w()).dismissDialog();
		// Checked before isSuccessful, so a first-entry code shows alert 106 even when the result
		// is successful.
		if (AppController.getInstance().hasFirstEntryCode(((ReportingResult) result).messages)) {
			((ReaderBaseActivity) frag.w()).showAlert(106,
					frag.F().getString(R.string.first_entry_err));
		} else if (((ReportingResult) result).isSuccessful()) {
			// A successful result that carries at least one message is shown as a sent email
			// receipt, and the keyboard is hidden before that alert.
			if (((ReportingResult) result).messages != null && ((ReportingResult) result).messages.size() > 0) {
				((ReaderBaseActivity)frag.w()).hideKeyboard();
				((ReaderBaseActivity) frag.w()).showAlert(4, frag.F().getString(R.string.email_receipt_success));
			} else
				((ReaderBaseActivity) frag.w()).showAlert(4, ResultCode.E00000.getText());
		} else {
			((ReaderBaseActivity) frag.w()).showAlert(4, ((ReportingResult) result).messages
					.size() > 0 ? ((ResultCode) ((ReportingResult) result).messages.get(0)).getText() : ResultCode.E00000
					.getText());
		}
	}
}
