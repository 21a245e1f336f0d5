/*
 * Click handler for the EMV activity whose behaviour is fixed by an action code and which drives
 * the reader controller held statically by EmvDisplayFragment. Actions 0 and 2 cancel the payment,
 * sending EMVERROR with TRANSACTION_CANCELED to the activity's receiver, then stop the reader,
 * clear the session and finish. Action 1 re-enables the reader and closes the dialog.
 */
package net.gartelix.aim.emv;

import android.os.Bundle;
import android.view.View;

public final class EmvClickListener implements View.OnClickListener {

    public final int action;
    public final EMVActivity activity;

    public EmvClickListener(final EMVActivity session, final int i) {
        action = i;
        activity = session;
    }

    @Override
    public void onClick(final View view) {
        final EMVActivity s = activity;
        final int action = this.action;

        switch (action) {
            case 0: {
                // Cancels the reader's running transaction before the cancellation is reported.
                EmvDisplayFragment.readerManager.transaction.cancel();
                final Bundle extras = new Bundle();
                extras.putSerializable("EMV_TRANSACTION_ERROR_EXTRA", PaymentSessionError.TRANSACTION_CANCELED);
                s.resultReceiver.send(EmvResult.EMVERROR.getStatus(), extras);
                s.stopReader();
                EMVActivity.clearSession();
                s.finish();
                break;
            }

            case 1:
                EmvDisplayFragment.readerManager.setCardReaderEnabled(true);
                s.dialog.dismiss();
                break;

            case 2: {
                // Unlike action 0, disables the reader and closes the dialog before the same
                // cancellation report.
                EmvDisplayFragment.readerManager.setCardReaderEnabled(false);
                s.dialog.dismiss();
                final Bundle extras = new Bundle();
                extras.putSerializable("EMV_TRANSACTION_ERROR_EXTRA", PaymentSessionError.TRANSACTION_CANCELED);
                s.resultReceiver.send(EmvResult.EMVERROR.getStatus(), extras);
                s.stopReader();
                EMVActivity.clearSession();
                s.finish();
                break;
            }

            default:
                // Every other code clears the input field; the screen closes only when the clicked
                // view is the close button.
                s.inputField.setText("");
                if (view == s.closeButton) {
                    EMVActivity.clearSession();
                    s.finish();
                }
                break;
        }
    }
}
