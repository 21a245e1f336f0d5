/*
 * Repeats LoginTask's request and result handling, but on success it starts a ParamsSaveTask at
 * once instead of asking for confirmation. showProgress decides whether onPreExecute updates input
 * state, whether the password is stored and which second flag goes to updateInputState on failure
 * and to ParamsSaveTask.
 */
package app.allreceipts.login;

import cloud.CardEntryMode3;
import cloud.EmvSession;
import android.app.Dialog;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import http.HttpRequest;

public final class ReloginTask extends AsyncTask {
	public final String password;
	public final boolean showProgress;
	public final HttpRequest request;
	public final CardEntryMode3 owner;

	public ReloginTask(CardEntryMode3 deviceConnectDialog, boolean z, HttpRequest httpRequest, String str) {
		this.owner = deviceConnectDialog;
		this.showProgress = z;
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
			// On failure the second updateInputState flag follows showProgress, whereas LoginTask
			// passes true for all three.
			if (!actionResult.success) {
				FragmentActivity host = this.owner.w();
				MessageDialogFragment.newInstance(actionResult.title, actionResult.message, host).showIn(this.owner.x);
				this.owner.updateInputState(this.owner.l0, false, this.showProgress, true);
				return;
			}

			this.owner.updateInputState(dialog, false, false, false);
			// When showProgress is false, the stored password is left unchanged.
			if (this.showProgress) {
				this.owner.w().getSharedPreferences("AllReceiptsParameters", 0).edit().putString("password", AesCipher.INSTANCE.encrypt(this.password)).apply();
			}

			this.owner.retailerNameView.setText(this.owner.sessionStore.a(ReceiptPrefKey.RETAILER_NAME));

			// The device request is built with false here, where LoginTask passes true, and its
			// task receives false followed by showProgress.
			HttpRequest httpRequest = CardEntryMode3.buildDeviceRequest(this.owner, this.owner.sessionStore, false);
			ParamsSaveTask paramsSaveTask = new ParamsSaveTask(this.owner, httpRequest, false, this.showProgress);
			paramsSaveTask.execute(new Void[0]);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if (this.showProgress) {
			this.owner.updateInputState(this.owner.l0, false, false, false);
		}
	}
}
