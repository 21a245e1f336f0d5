package app.dialogs;

/**
 * Receives the result of an {@link InputDialog}.
 */
public interface InputDialogListener {
	
	/**
	 * Called with the text typed in when the dialog is confirmed.
	 */
	abstract void onInput(String name);
	/**
	 * Called when the dialog is dismissed without input.
	 */
	abstract void onCancel();

	/**
	 * Checks the typed text before onInput; a non-null result is shown as the field's error and
	 * the dialog stays open.
	 */
	default String validateInput(String input) {
		return null;
	}
}
