package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import app.adapter.DialogBuilder;
import app.util.StringUtils;

/**
 * Dialogs of the bulk upload screen, image helpers of the item editor, and null checks.
 */
public abstract class DialogUtils {

    /** A message dialog whose button runs the view listener; the caller shows it. */
    public static DialogBuilder buildDialog(Context context, String title, String message, String buttonText,
            View.OnClickListener listener) {
        // Only builds the dialog; the caller decides when to show it.
        return DialogBuilder.message(context, title, message, buttonText, listener);
    }

    /** Shows a non-cancelable error message with one button. */
    public static AlertDialog showErrorDialog(Context context, String title, String message, String buttonText,
            DialogInterface.OnClickListener listener) {
        // Not cancelable, so back and outside touches are ignored and the button is the only way
        // to close it.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(buttonText, listener).setCancelable(false).create();
        // Shown before it is returned; the caller can keep the dialog to dismiss it later.
        dialog.show();
        return dialog;
    }

    /** Shows a non-cancelable question with a positive and a negative button. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
            String positiveText, DialogInterface.OnClickListener positiveListener,
            String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Not cancelable, so the user must pick one of the two buttons; neither listener is
        // skipped by a back press.
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).setCancelable(false).create();
        dialog.show();
        return dialog;
    }

    /** Base64 text of the bitmap compressed in the format. */
    public static String compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        // The work is done by app.util.StringUtils, not util.StringUtils.
        return StringUtils.encodeBitmap(bitmap, format);
    }

    /** Opens the image picker; the image comes back with request code 105. */
    public static void openImagePicker(Activity activity) {
        StringUtils.openImagePicker(activity);
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank, the same as null and "".
        return text == null || text.trim().length() == 0;
    }

    public static byte[] cloneBytes(byte[] data) {
        // Null stays null; otherwise later writes to either array do not show up in the other.
        return data == null ? null : data.clone();
    }

    /** Throws when a value the code relies on is null; name says which. */
    public static void checkNotNullExpression(Object value, String expression) {
        if (value == null) {
            // The message names the failing expression, so the stack trace shows which value was
            // null.
            throw new NullPointerException(expression + " must not be null");
        }
    }

    /** Throws when a parameter is null. */
    public static void checkNotNullParameter(Object value, String name) {
        if (value == null) {
            // Throws NullPointerException rather than IllegalArgumentException; callers catching
            // either must match.
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
