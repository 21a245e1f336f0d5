/*
 * Button handler for SetupResponseCallback's default branch. Option 0 (empty body) finishes the
 * activity; option 1 (expired session) finishes and restarts the application; option 2 (unknown
 * error) finishes; option 3 (thrown failure) matches no case and only dismisses. Here the restart
 * is option 1, not 0 as in the sibling listeners.
 */
package app.priravio.callbacks;

import android.content.DialogInterface;

public final class SetupFailureListener implements DialogInterface.OnClickListener {

    public final int option;
    public final SetupResponseCallback responseHandler;

    public SetupFailureListener(SetupResponseCallback responseHandler, int option) {
        this.option = option;
        this.responseHandler = responseHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (option) {
            case 0: {
                dialogInterface.dismiss();
                responseHandler.activity.finish();
                return;
            }case 1: {
                dialogInterface.dismiss();
                responseHandler.activity.finish();
                responseHandler.activity.restartApplication();
                return;
            }case 2: {
                dialogInterface.dismiss();
                responseHandler.activity.finish();
                return;
            }default:
                dialogInterface.dismiss();
        }
    }
}
