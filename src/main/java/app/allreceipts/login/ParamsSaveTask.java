/*
 * Runs an HTTP request off the main thread through CardEntryMode3.executeRequest and applies the
 * EmvSession result to the owning dialog. On success it fills the device views and, unless c() is
 * true, stores every non-null ReceiptPrefKey value in encrypted form. On a failed or null result
 * it re-enables inputs, and for a failed result it also shows the returned title and message. If
 * owner.l0 is null when the task ends, nothing is applied.
 */
package app.allreceipts.login;

import cloud.CardEntryMode3;
import cloud.EmvSession;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.CloudCredentials;

import http.HttpRequest;

import net.gartelix.mobilemerchantandroid.R;

public final class ParamsSaveTask extends AsyncTask {
	public final boolean closeOnSuccess;
	public final boolean finishOnError;
	public final HttpRequest request;
	public final CardEntryMode3 owner;

	public ParamsSaveTask(CardEntryMode3 deviceConnectDialog, HttpRequest httpRequest, boolean z, boolean z2) {
		this.owner = deviceConnectDialog;
		this.request = httpRequest;
		this.closeOnSuccess = z;
		this.finishOnError = z2;
	}

	@Override
	public Object doInBackground(Object[] objArr) {
		HttpRequest httpRequest = this.request;
		// A null request gives a null result, which onPostExecute handles by re-enabling all
		// inputs without a message.
		return httpRequest == null ? null : CardEntryMode3.executeRequest(this.owner, httpRequest);
	}

	@Override
	public void onPostExecute(Object obj) {
		EmvSession actionResult = (EmvSession) obj;
		super.onPostExecute(actionResult);
		Dialog dialog = this.owner.l0;
		if (dialog != null) {
			if (actionResult == null) {
				this.owner.updateInputState(dialog, true, true, true);
				return;
			}

			if (actionResult.success) {
				this.owner.deviceNameView.setText(this.owner.sessionStore.a(ReceiptPrefKey.DEVICE_NAME));
				this.owner.deviceIdView.setText(this.owner.sessionStore.a(ReceiptPrefKey.DEVICE_ID));
				this.owner.updateInputState(this.owner.l0, false, false, true);
				CloudCredentials sessionStore = this.owner.sessionStore;
				Context context = this.owner.w();

				if (sessionStore.c()) {
					Log.e("smcloudservices", "Failed to save AllReceipts Parameters.");
					return;
				}

				SharedPreferences.Editor edit = context.getSharedPreferences("AllReceiptsParameters", 0).edit();
				for (ReceiptPrefKey key : ReceiptPrefKey.values()) {
					String value = sessionStore.a(key);
					if (value != null) {
						AesCipher aes = AesCipher.INSTANCE;
						// Both the key string and the value are encrypted. Because encryption is
						// deterministic, saving again overwrites the same entries instead of
						// adding new ones.
						edit.putString(aes.encrypt(key.getKey()), aes.encrypt(value));
					}
				}
				edit.apply();

				// closeOnSuccess takes priority: with both flags set only the saved-settings
				// message appears, and with neither set no message is shown.
				if (this.closeOnSuccess) {
					FragmentActivity host = this.owner.w();
					MessageDialogFragment.newInstance("", this.owner.I(R.string.label_saved_settings), host)
							.showIn(this.owner.x);
					return;
				}
				if (this.finishOnError) {
					FragmentActivity host2 = this.owner.w();
					MessageDialogFragment.newInstance("", this.owner.I(R.string.label_updated_settings), host2)
							.showIn(this.owner.x);
					return;
				}
				return;
			} else if (this.closeOnSuccess) {
				this.owner.updateInputState(dialog, true, true, true);
			} else {
				// When closeOnSuccess is false, the second input state follows finishOnError.
				this.owner.updateInputState(dialog, false, this.finishOnError, true);
			}

			FragmentActivity host3 = this.owner.w();
			MessageDialogFragment.newInstance(actionResult.title, actionResult.message, host3)
					.showIn(this.owner.x);
		}
	}
}
