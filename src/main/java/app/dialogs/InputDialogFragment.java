/*
 * Creates this fragment's dialog: an InputDialog wired to an InputDialogListener, taken from A if
 * A is non-null and otherwise from w(). If that object does not implement the interface, a plain
 * AlertDialog with only an OK button and no click listener is returned.
 */
package app.dialogs;

import net.gartelix.mobilemerchantandroid.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;

public class InputDialogFragment extends DialogFragment {
	
	/**
	 * Instantiates a new input dialog fragment.
	 */
	public InputDialogFragment() {
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.DialogFragment#t0()
	 */
	@Override
	public Dialog t0() {
		Dialog view;
		if (A == null) {
			if (!(w() instanceof InputDialogListener)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(w(), R.style.DialogTheme));
				builder.setNeutralButton("OK", null);
				return builder.create();
			}
			
			view = new InputDialog(w());
			((InputDialog) view).listener = (InputDialogListener) w();
		} else if (A instanceof InputDialogListener) {
			view = new InputDialog(w());
			((InputDialog) view).listener = (InputDialogListener) A;
		} else {
			// This fallback is built without the DialogTheme wrapper.
			AlertDialog.Builder builder = new AlertDialog.Builder(w());
			builder.setNeutralButton("OK", null);
			return builder.create();
		}
		return view;
	}
	
}
