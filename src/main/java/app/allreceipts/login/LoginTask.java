/*
 * Runs a login HTTP request off the main thread through CardEntryMode3.executeRequest and handles
 * the EmvSession result on the main thread. onPreExecute first calls updateInputState with all
 * three flags false. After the request, onPostExecute acts only while the owner's l0 is non-null.
 * On failure it shows the result's title and message and calls updateInputState with all flags
 * true. On success it stores the password, shows the retailer name and opens a confirmation dialog
 * that holds two ParamsSaveTask objects.
 */
package app.allreceipts.login;

import cloud.CardEntryMode3;
import cloud.EmvSession;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import http.HttpRequest;

import net.gartelix.mobilemerchantandroid.R;

public final class LoginTask extends AsyncTask {
	public final String password;
	public final HttpRequest request;
	public final CardEntryMode3 owner;

	public LoginTask(CardEntryMode3 deviceConnectDialog, HttpRequest httpRequest, String str) {
		this.owner = deviceConnectDialog;
		this.request = httpRequest;
		this.password = str;
	}

	@Override
	public Object doInBackground(Object[] objArr) {
		return CardEntryMode3.executeRequest(this.owner, this.request);
	}

	@Override
	public void onPostExecute(Object obj) {
		EmvSession actionResult = (EmvSession) obj;
		super.onPostExecute(actionResult);
		Dialog dialog = this.owner.l0;
		if (dialog != null) {
			// The early return keeps a failed login from storing the password or building the
			// device request.
			if (!actionResult.success) {
				FragmentActivity host = this.owner.w();
				MessageDialogFragment.newInstance(actionResult.title, actionResult.message, host).showIn(this.owner.x());
				this.owner.updateInputState(this.owner.l0, true, true, true);
				return;
			}

			// The password is written only after a successful login, as the output of
			// AesCipher.INSTANCE.encrypt; mode 0 is Context.MODE_PRIVATE, and apply() writes
			// asynchronously.
			this.owner.w().getSharedPreferences("AllReceiptsParameters", 0).edit().putString("password", AesCipher.INSTANCE.encrypt(this.password)).apply();
			this.owner.retailerNameView.setText(this.owner.sessionStore.a(ReceiptPrefKey.RETAILER_NAME));

			String title = this.owner.I(R.string.label_confirm_register);
			String message = this.owner.I(R.string.message_confirm_register);
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("message", message);
			args.putString("positiveButtonTitle", "OK");

			ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
			confirmDialogFragment.l0(args);

			HttpRequest httpRequest = CardEntryMode3.buildDeviceRequest(this.owner, this.owner.sessionStore, true);
			// The positive choice carries a device request built with true, while the negative
			// choice gets a null request; both tasks get the flags true, false.
			confirmDialogFragment.positiveTask = new ParamsSaveTask(this.owner, httpRequest, true, false);
			confirmDialogFragment.negativeTask = new ParamsSaveTask(this.owner, null, true, false);
			confirmDialogFragment.u0(false);
			confirmDialogFragment.v0(this.owner.x, "");
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		this.owner.updateInputState(this.owner.l0, false, false, false);
	}
}
