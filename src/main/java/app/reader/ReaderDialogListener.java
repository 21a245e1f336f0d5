/*
 * Handles the reader configuration prompt's buttons: mode 0 dismisses it and sends message 111 to
 * the reader-selection activity's handler, and any other mode dismisses it and finishes that
 * activity. Configure is created with mode 0 and Cancel with mode 1.
 */
package app.reader;

import android.content.DialogInterface;

public final class ReaderDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final ReaderSelectionListener listener;

    public ReaderDialogListener(ReaderSelectionListener listener, int mode)
    {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        switch (mode)
        {
            case 0:
                dialogInterface.dismiss();
                listener.activity.handler.sendEmptyMessage(111);
                break;
            default:
                dialogInterface.dismiss();
                listener.activity.finish();
        }
    }
}
