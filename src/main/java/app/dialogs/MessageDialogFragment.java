package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {
	/** The dialog id. */
	public int dialogId;
	
	/**
	 * Instantiates a new message dialog fragment.
	 */
	public MessageDialogFragment() {
	}
	
	/**
	 * New instance.
	 *
	 * @param id the id
	 * @param titleString the title string
	 * @param messageString the message string
	 * @param positiveLabelString the positive label string
	 * @param negativeLabelString the negative label string
	 * @param neutralLabelString the neutral label string
	 * @param iconResourceId the icon resource id
	 * @return the message dialog fragment
	 */
	public static MessageDialogFragment newInstance(int id, String titleString, String messageString, String positiveLabelString, String negativeLabelString, String neutralLabelString, int iconResourceId) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		
		// Only the string variants are put here; the resource-id keys read in t0 stay absent and
		// read as 0, so the string branches are taken.
		Bundle args = new Bundle();
		args.putInt("id", id);
		args.putString("titleString", titleString);
		args.putString("messageString", messageString);
		args.putString("positiveLabelString", positiveLabelString);
		args.putString("negativeLabelString", negativeLabelString);
		args.putString("neutralLabelString", neutralLabelString);
		args.putInt("ICON_RESOURCE_ID", iconResourceId);
		
		fragment.l0(args);
		
		return fragment;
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
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(w(), android.R.style.Theme_Holo_Light_Dialog));
		
		// An id of 0 leaves dialogId at its default of 0, so 0 cannot be told apart from "no id".
		if(l.getInt("id") != 0)
			dialogId = l.getInt("id");
		
		if(l.getString("titleString") != null)
			builder.setTitle(l.getString("titleString"));
		
		if(l.getInt("ICON_RESOURCE_ID") != 0)
			builder.setIcon(l.getInt("ICON_RESOURCE_ID"));
		
		// A nonzero resource id wins over the string form; when neither is set, that part of the
		// dialog is left out.
		if(l.getInt("message") != 0)
			builder.setMessage(l.getInt("message"));
		else if(l.getString("messageString") != null)
			builder.setMessage(l.getString("messageString"));
		
		// Each button is added only when a label exists, so a dialog can have no buttons at all.
		// The listener index records which label form was used, 0 to 5 in pairs.
		if(l.getInt("positiveLabel") != 0)
			builder.setPositiveButton(l.getInt("positiveLabel"), new DialogButtonListener(this, 0));
		else if(l.getString("positiveLabelString") != null)
			builder.setPositiveButton(l.getString("positiveLabelString"), new DialogButtonListener(this, 1));
		
		if(l.getInt("negativeLabel") != 0)
			builder.setNegativeButton(l.getInt("negativeLabel"), new DialogButtonListener(this, 2));
		else if(l.getString("negativeLabelString") != null)
			builder.setNegativeButton(l.getString("negativeLabelString"), new DialogButtonListener(this, 3));
		
		if(l.getInt("neutralLabel") != 0)
			builder.setNeutralButton(l.getInt("neutralLabel"), new DialogButtonListener(this, 4));
		else if(l.getString("neutralLabelString") != null)
			builder.setNeutralButton(l.getString("neutralLabelString"), new DialogButtonListener(this, 5));
		
		return builder.create();
	}
}
