/*
 * Dialog button handler for ReaderConfigActivity that dismisses the dialog and, because the
 * constructor always sets finishOnClick, reports success and closes the activity whichever button
 * was pressed.
 */
package app.activity;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {
    public final ReaderConfigActivity activity;
    public final boolean finishOnClick;

    public FinishOnClickListener(ReaderConfigActivity readerConfigActivity) {
        this.activity = readerConfigActivity;
        this.finishOnClick = true;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int button) {
        dialogInterface.dismiss();
        if (this.finishOnClick) {
            ReaderConfigActivity readerConfigActivity = this.activity;
            // -1 is Activity.RESULT_OK, so the caller's onActivityResult sees a successful result.
            readerConfigActivity.setResult(-1);
            readerConfigActivity.finish();
        }
    }
}
