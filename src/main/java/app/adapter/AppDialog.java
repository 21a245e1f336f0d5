package app.adapter;

import android.app.AlertDialog;
import android.content.Context;

/**
 * An alert dialog made by DialogBuilder.create().
 */
public class AppDialog extends AlertDialog {
    /**
     * Opens AlertDialog's protected constructor to DialogBuilder.
     */
    public AppDialog(Context context) {
        super(context);
    }
}
