package app.priravio.callbacks;

import android.content.DialogInterface;

import net.gartelix.mobilemerchantandroid.priravio.activities.PriraVioActivity;

/**
 * The owner's activity field is cast to PriraVioActivity, so this listener must only be given an
 * owner whose activity is of that type.
 */
public final class PriraVioDialogListener implements DialogInterface.OnClickListener {

    public final int option;
    public final ApiResponseHandler owner;

    public PriraVioDialogListener(ApiResponseHandler owner, int option) {
        this.option = option;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (option) {
            case 0: {
                dialogInterface.dismiss();
                ((PriraVioActivity) owner.activity).finish();
                ((PriraVioActivity) owner.activity).restartApplication();
                return;
            }case 1: {
                dialogInterface.dismiss();
                ((PriraVioActivity) owner.activity).finish();
                return;
            }default:
                dialogInterface.dismiss();
        }
    }
}
