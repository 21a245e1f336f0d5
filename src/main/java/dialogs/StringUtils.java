package dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialogs of the catalog import and export screens.
 */
public abstract class StringUtils {
    /** Shows a non-cancelable message with one button. */
    public static AlertDialog showDialog(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        // Same dialog as DialogUtils.showMessage.
        return DialogUtils.showMessage(context, title, message, buttonText, listener);
    }

    /** Shows a non-cancelable message with a positive and a negative button. */
    public static AlertDialog showDialogWithButtons(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so back or a tap outside cannot close it and the user must pick one of
        // the two buttons.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).setCancelable(false).create();
        dialog.show();
        return dialog;
    }
}
