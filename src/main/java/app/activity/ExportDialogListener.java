/*
 * Dialog button handler for export errors. It always dismisses the dialog first. Mode 0 then also
 * finishes the owning callback's activity and restarts the application, mode 1 only finishes the
 * activity, and any other mode stops at dismissal.
 */
package app.activity;

import android.content.DialogInterface;

public final class ExportDialogListener implements DialogInterface.OnClickListener {
    /**
     * Selects the button behaviour; the constructor comment maps each value to its error case.
     */
    public final int mode;
    public final ExportResponseCallback owner;

    // 0=session expired, 1=unknown error, 2=request failure
    public ExportDialogListener(ExportResponseCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                owner.activity.finish();
                // Called on the same activity just finished above, so the export screen is closed
                // and the restart is requested in one click.
                owner.activity.restartApplication();
                break;
            }
            case 1: {
                dialog.dismiss();
                owner.activity.finish();
                break;
            }
            default: {
                dialog.dismiss();
                break;
            }
        }
    }
}
