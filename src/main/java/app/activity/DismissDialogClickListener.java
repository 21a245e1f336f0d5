/*
 * Dialog button handler that closes the dialog. The action code is stored, but every branch,
 * including the default, does the same dismiss.
 */
package app.activity;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener
{
    public final int action;

    public DismissDialogClickListener(int action)
    {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        switch (action)
        {
            case 0:
                dialog.dismiss();
                return;
            case 1:
                dialog.dismiss();
                return;
            default:
                dialog.dismiss();
        }
    }
}
