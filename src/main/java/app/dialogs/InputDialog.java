/*
 * Builds a non-cancelable dialog from the dialog_input layout with a text field and two buttons.
 * Both buttons report to one ActionClickListener created with 18 and this dialog.
 * InputDialogFragment fills in the listener field after construction.
 */
package app.dialogs;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import app.adapter.ActionClickListener;
import net.gartelix.mobilemerchantandroid.R;

/**
 * Dialog with a text field and OK / cancel buttons.
 */
public final class InputDialog extends Dialog {
	
	public InputDialogListener listener;
	
	public final Button okButton;
	public final Button cancelButton;
	
	public final EditText inputField;
	
	/**
	 * Instantiates a new input dialog.
	 *
	 * @param context the context
	 */
	public InputDialog(FragmentActivity context) {
		super(context);
		
		ActionClickListener clickListener = new ActionClickListener(18, this);
		
		this.setTitle(context.getResources().getString(R.string.input_dialog_title));
		this.setCancelable(false);
		this.setContentView(R.layout.dialog_input);
		
		// Views can only be found after setContentView; before it, findViewById returns null.
		this.okButton = this.findViewById(R.id.input_ok_button);
		this.cancelButton = this.findViewById(R.id.input_cancel_button);
		this.inputField = this.findViewById(R.id.input_edittext);
		
		this.okButton.setOnClickListener(clickListener);
		this.cancelButton.setOnClickListener(clickListener);
	}
	
}
