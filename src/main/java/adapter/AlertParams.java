package adapter;

import android.content.DialogInterface;

/**
 * Message and positive-button settings of an alert dialog builder.
 */
public final class AlertParams {
    public CharSequence message;
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;

    /**
     * All three fields start null and have no defaults.
     */
    public AlertParams() {
    }
}
