package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import app.adapter.DialogBuilder;

/**
 * Message dialogs of the catalog and cart screens: a title, a message and one button.
 */
public abstract class DialogUtils {

    /** Shows a non-cancelable message with one button. */
    public static AlertDialog showMessage(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        // With setCancelable(false), back or a tap outside cannot dismiss it, so the user has to
        // press the button.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /** Shows a non-cancelable message whose OK button runs the view listener. */
    public static DialogBuilder showMessage(Context context, String title, String message, View.OnClickListener listener) {
        DialogBuilder dialog = DialogBuilder.message(context, title, message, null, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Same dialog as showMessage with a button text and a DialogInterface listener.
     */
    public static AlertDialog showDialog(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        return showMessage(context, title, message, buttonText, listener);
    }

    /**
     * Same dialog as showMessage with a button text and a DialogInterface listener.
     */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        return showMessage(context, title, message, buttonText, listener);
    }

    /** A message dialog with an OK button running the listener; the caller shows it. */
    public static DialogBuilder createDialog(Context context, String title, String message, View.OnClickListener listener) {
        // Unlike showMessage, this does not show the dialog, so the caller must call show()
        // itself.
        return DialogBuilder.message(context, title, message, null, listener);
    }
}
