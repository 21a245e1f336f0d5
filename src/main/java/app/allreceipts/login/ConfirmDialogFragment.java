/*
 * Builds a two-button alert whose title, message and positive label come from l. Its buttons run
 * the fragment's assigned tasks through AsyncTaskButtonListener.
 */
package app.allreceipts.login;

import android.app.AlertDialog;
import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

public class ConfirmDialogFragment extends DialogFragment {
	public static final int DEFAULT_REQUEST_CODE = 0;

	/**
	 * Both tasks start null, and a button whose task is still null only closes the dialog.
	 */
	public ParamsSaveTask negativeTask = null;
	public ParamsSaveTask positiveTask = null;

	@Override
	public final Dialog t0() {
		String title = this.l.getString("title");
		String message = this.l.getString("message");
		String positiveButtonTitle = this.l.getString("positiveButtonTitle");

		return new AlertDialog.Builder(this.w())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(positiveButtonTitle, new AsyncTaskButtonListener(this, 1))
				.setNegativeButton("Cancel", new AsyncTaskButtonListener(this, 0))
				.create();
	}
}
