package app.dialog;

import android.content.Context;
import android.view.View;

import app.adapter.DialogBuilder;

/**
 * Builds the reader screens' message dialog.
 */
public abstract class DialogUtils {
    /** A message dialog with an OK button running the listener; the caller shows it. */
    public static DialogBuilder createAlertDialog(Context context, String title, String message, View.OnClickListener listener) {
        // The fourth argument of message is left null; only the OK listener is wired.
        return DialogBuilder.message(context, title, message, null, listener);
    }
}
