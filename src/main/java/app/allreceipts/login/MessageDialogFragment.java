/*
 * Shows a one-button error-style alert. newInstance packs a title, a message and a tag into a
 * Bundle passed to l0, t0 builds the dialog from l, and showIn shows it under that tag.
 */
package app.allreceipts.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import net.gartelix.mobilemerchantandroid.R;

public class MessageDialogFragment extends DialogFragment {
	public static MessageDialogFragment newInstance(String title, String message, FragmentActivity context) {
		Bundle args = new Bundle();
		args.putInt("id", R.string.label_error);
		// Every instance gets the same tag text, so showIn uses one tag for all of them.
		args.putString("tag", context.getString(R.string.label_error));
		args.putString("title", title);
		args.putString("message", message);

		MessageDialogFragment fragment = new MessageDialogFragment();
		fragment.l0(args);
		return fragment;
	}

	@Override
	public final Dialog t0() {
		// A missing title or message becomes an empty string rather than null.
		String title = this.l.getString("title") == null ? "" : this.l.getString("title");
		String message = this.l.getString("message") == null ? "" : this.l.getString("message");
		return new AlertDialog.Builder(this.w())
				.setTitle(title).setMessage(message)
				.setPositiveButton("OK", new DialogButtonListener(0, this)).create();
	}

	public void showIn(FragmentManager manager) {
		this.v0(manager, this.l.getString("tag"));
	}
}
