/*
 * Creates a TaxDialog for the rate stored as a string under tax in l, or zero when it is absent.
 * The TaxDialogListener is taken from A if A is non-null, otherwise from w(). If that object does
 * not implement the interface, an AlertDialog with only an OK button is returned instead.
 */
package app.dialogs;

import net.gartelix.mobilemerchantandroid.R;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;

public class TaxDialogFragment extends DialogFragment {
	
	/**
	 * Instantiates a new tax dialog fragment.
	 */
	public TaxDialogFragment() {
	}
	
	/* (non-Javadoc)
	 * @see androidx.fragment.app.DialogFragment#t0()
	 */
	@Override
	public Dialog t0() {
		Dialog dialog;
		BigDecimal taxRate;
		
		if (l.getString("tax") != null) {
			String taxRateString = l.getString("tax");
			// A non-numeric string makes this throw NumberFormatException. A parsed rate outside
			// TaxDialog's range makes its constructor throw IllegalArgumentException.
			taxRate = new BigDecimal(taxRateString);
		} else {
			taxRate = new BigDecimal(0.0d);
		}
		if (l.getInt("id") != 0)
			l.getInt("id");
		
		if (A == null) {
			if (!(w() instanceof TaxDialogListener)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(w(), R.style.DialogTheme));
				builder.setNeutralButton("OK", null);
				return builder.create();
			}
			
			dialog = new TaxDialog(w(), taxRate);
			((TaxDialog) dialog).listener = (TaxDialogListener) w();
		} else if (A instanceof TaxDialogListener) {
			dialog = new TaxDialog(w(), taxRate);
			((TaxDialog) dialog).listener = (TaxDialogListener) A;
		} else {
			AlertDialog.Builder builder2 = new AlertDialog.Builder(new ContextThemeWrapper(w(), R.style.DialogTheme));
			builder2.setNeutralButton("OK", null);
			return builder2.create();
		}
		
		return dialog;
	}
	
}
