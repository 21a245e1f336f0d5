/*
 * Handles three buttons of the CardEntryMode3 dialog, chosen by kind. Kind 0 starts a login or
 * relogin task, kind 1 opens the signup page, and any other kind opens a password-reset page
 * through q0.
 */
package app.allreceipts.login;

import cloud.CardEntryMode3;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.lifecycle.CloudCredentials;

import http.HttpRequest;

import net.gartelix.mobilemerchantandroid.R;

public final class LoginClickListener implements View.OnClickListener {
	public final int kind;
	public final CardEntryMode3 owner;

	public LoginClickListener(CardEntryMode3 deviceConnectDialog, int i) {
		this.kind = i;
		this.owner = deviceConnectDialog;
	}

	@Override
	public void onClick(View view) {
		String query;
		CardEntryMode3 deviceConnectDialog = this.owner;
		switch (this.kind) {
			case 0:
				CloudCredentials sessionStore = new CloudCredentials();
				sessionStore.d(deviceConnectDialog.w());
				// When c() is true after d is called with w(), the typed username is saved under
				// "username" in AllReceiptsParameters before a LoginTask runs, so the relogin
				// branch can read it back later.
				if (sessionStore.c()) {
					String username = deviceConnectDialog.usernameField.getText().toString();
					String password = deviceConnectDialog.passwordField.getText().toString();

					deviceConnectDialog.w().getSharedPreferences("AllReceiptsParameters", 0).edit().putString("username", username).apply();
					HttpRequest loginRequest = deviceConnectDialog.buildLoginRequest(username, password);
					LoginTask loginTask = new LoginTask(deviceConnectDialog, loginRequest, password);
					loginTask.execute(new Void[0]);
					return;
				}

				// Otherwise only the password field is read. The username comes from the saved
				// preference, and is the empty string if none was stored.
				String password2 = deviceConnectDialog.passwordField.getText().toString();
				String savedUsername = deviceConnectDialog.w().getSharedPreferences("AllReceiptsParameters", 0).getString("username", "");
				HttpRequest loginRequest2 = deviceConnectDialog.buildLoginRequest(savedUsername, password2);
				ReloginTask reloginTask = new ReloginTask(deviceConnectDialog, true, loginRequest2, password2);
				reloginTask.execute(new Void[0]);
				return;
			case 1:
				Uri signupUri = Uri.parse(deviceConnectDialog.I(R.string.label_login_signup_url));
				Intent intent = new Intent("android.intent.action.VIEW", signupUri);
				deviceConnectDialog.q0(intent);
				return;
			default:
				String username = deviceConnectDialog.usernameField.getText().toString();
				// For example, username "a b" gives the query "?login=a%20b" because Uri.encode
				// escapes the space. An empty field leaves the URL ending in "/login".
				if (username.isEmpty()) {
					query = "";
				} else {
					query = "?login=" + Uri.encode(username);
				}
				String uriString = "https://" + deviceConnectDialog.I(R.string.resetpw_base_uri) + "/login" + query;

				Uri resetUri = Uri.parse(uriString);
				Intent intent2 = new Intent("android.intent.action.VIEW", resetUri);
				deviceConnectDialog.q0(intent2);
				return;
		}
	}
}
