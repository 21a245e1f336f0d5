/*
 * A dialog button listener that dismisses the dialog, whichever button was pressed.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
