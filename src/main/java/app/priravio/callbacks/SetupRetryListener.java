/*
 * Button handler for SetupResponseCallback's merchant-store operation: option 0, used after an
 * expired session, finishes the activity and restarts the application; option 1, used after an
 * unknown error, only finishes; option 2, used after a thrown failure, falls to the default and
 * only dismisses.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

public final class SetupRetryListener implements DialogInterface.OnClickListener {

    public final int option;
    public final SetupResponseCallback responseHandler;

    public SetupRetryListener(SetupResponseCallback responseHandler, int option) {
        this.option = option;
        this.responseHandler = responseHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (option) {
            case 0: {
                dialogInterface.dismiss();
                responseHandler.activity.finish();
                responseHandler.activity.restartApplication();
                return;
            }case 1: {
                dialogInterface.dismiss();
                responseHandler.activity.finish();
                return;
            }default:
                dialogInterface.dismiss();
        }
    }
}
