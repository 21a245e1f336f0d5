/*
 * A dialog button handler that only dismisses its dialog; whatever mode is passed in, each branch
 * does just that.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DismissDialogListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        switch (mode) {
            default:
                dialog.dismiss();
                break;
            case (0):
                dialog.dismiss();
                break;
        }
    }
}
