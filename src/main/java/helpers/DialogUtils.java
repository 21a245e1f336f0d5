package helpers;

import android.content.Context;
import android.view.View;

import app.adapter.DialogBuilder;

/**
 * Shows an error message of the cart screens.
 */
public abstract class DialogUtils {
    /** Shows a non-cancelable message whose OK button runs the view listener. */
    public static DialogBuilder showAlert(Context context, String title, String message, View.OnClickListener listener) {
        DialogBuilder dialog = DialogBuilder.message(context, title, message, null, listener);
        // The dialog is returned already shown.
        dialog.show();
        return dialog;
    }
}
