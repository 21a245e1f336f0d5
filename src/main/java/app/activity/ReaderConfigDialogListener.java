/*
 * Dialog button handler for the reader-configuration prompt. Case 0 dismisses and calls
 * setupReader on the ReaderConfigActivity stored in the ScreenCallbacks holder; any other case
 * dismisses and finishes that activity. The branch comes from the constructor's which value, not
 * from the button index that onClick receives.
 */
package app.activity;

import android.content.DialogInterface;

import com.google.android.material.datepicker.ScreenCallbacks;

import net.gartelix.mobilemerchantandroid.ReaderConfigActivity;

public final class ReaderConfigDialogListener implements DialogInterface.OnClickListener {
    public final int which;
    public final ScreenCallbacks holder;

    public ReaderConfigDialogListener(ScreenCallbacks holder, int which) {
        this.which = which;
        this.holder = holder;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int button) {
        switch (this.which) {
            case 0:
                dialogInterface.dismiss();
                ReaderConfigActivity readerConfigActivity = (ReaderConfigActivity) this.holder.g;
                readerConfigActivity.setupReader();
                return;
            default:
                dialogInterface.dismiss();
                ((ReaderConfigActivity) this.holder.g).finish();
                return;
        }
    }
}
