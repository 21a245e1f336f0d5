/*
 * Handles a button on a dialog shown over a PriraVioActivity. Option 0 dismisses, finishes the
 * activity and then calls restartApplication; option 1 dismisses and finishes; any other value
 * only dismisses. The button index i is ignored, so the option chosen at construction alone
 * decides the outcome.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.priravio.activities.PriraVioActivity;

public final class PriraVioExitListener implements DialogInterface.OnClickListener {

    public final int option;
    public final PriraVioActivity activity;

    public PriraVioExitListener(PriraVioActivity activity, int option) {
        this.option = option;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (option) {
            case 0: {
                dialogInterface.dismiss();
                activity.finish();
                activity.restartApplication();
                return;
            }case 1: {
                dialogInterface.dismiss();
                activity.finish();
                return;
            }default:
                dialogInterface.dismiss();
        }
    }
}
