/*
 * Handles a button press on a reader-selection dialog, with the mode fixed at construction
 * choosing the action: mode 0 starts connecting to the chosen reader, and any other mode closes
 * the dialog and the whole activity.
 */
package app.reader;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.settings.BTReaderSelectionActivity;

public final class BTReaderDialogListener implements DialogInterface.OnClickListener
{
    public final int mode;
    public final BTReaderSelectionActivity activity;

    public BTReaderDialogListener(BTReaderSelectionActivity activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        switch (mode)
        {
            case 0:
                dialogInterface.dismiss();
                int defaultValue = BTReaderSelectionActivity.DEFAULT_VALUE;
                activity.showProgressMessage("Connecting to the selected reader, please wait");
                // The connection itself runs when the activity handler receives message 105, two
                // seconds after the progress message appears.
                activity.handler.sendEmptyMessageDelayed(105, 2000L);
                break;
            default:
                dialogInterface.dismiss();
                activity.finish();
        }
    }
}
