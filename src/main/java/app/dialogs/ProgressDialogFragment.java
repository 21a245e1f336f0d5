/*
 * Shows a non-cancelable ProgressDialog whose text is read from l. A string resource id under
 * message wins, a plain string under messageString is the fallback, and with neither the dialog
 * has no text. v0 adds the fragment through a transaction built directly on the given manager.
 */
package app.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class ProgressDialogFragment extends DialogFragment {

	/**
	 * Instantiates a new progress dialog fragment.
	 */
	public ProgressDialogFragment() {
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.DialogFragment#Q(android.os.Bundle)
	 */
	@Override
	public void Q(Bundle savedInstanceState) {
		super.Q(savedInstanceState);
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.DialogFragment#t0()
	 */
	@Override
	public Dialog t0() {
		ProgressDialog dialog = new ProgressDialog(w(), 5);
		
		dialog.setCancelable(false);
		
		if(l.getInt("message") != 0)
			dialog.setMessage(w().getResources().getString(l.getInt("message")));
		else if(l.getString("messageString") != null)
			dialog.setMessage(l.getString("messageString"));
		
		return dialog;
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.DialogFragment#v0(androidx.fragment.app.FragmentManager, java.lang.String)
	 */
	@Override
	public void v0(FragmentManager manager, String tag) {
		// Any IllegalStateException from the transaction calls is caught and ignored, so v0
		// returns normally.
		try {
			// Throws NullPointerException when manager is null, before any transaction is built.
			manager.getClass();
			androidx.fragment.app.BackStackRecord transaction = new androidx.fragment.app.BackStackRecord(manager);
			
			transaction.f(0, this, tag, 1);
			transaction.c();
			transaction.e(true);
		} catch(IllegalStateException e) {
		}
	}
}
