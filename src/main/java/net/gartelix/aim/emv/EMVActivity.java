package net.gartelix.aim.emv;

import android.app.Dialog;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.EditText;

import net.gartelix.mobilemerchantandroid.R;

/**
 * The EMV card-reading screen. The caller's ResultReceiver (EXTRA_RESULT_RECEIVER) gets the
 * outcome; cancelling sends EMVERROR with TRANSACTION_CANCELED and closes the reader session.
 */
public class EMVActivity extends ReaderBaseActivity {

    /**
     * Null when the caller passed no EXTRA_RESULT_RECEIVER; back then closes without a result.
     */
    public ResultReceiver resultReceiver;
    public EditText inputField;
    public View closeButton;
    public View cancelButton;
    /** asks whether the card reader may be enabled for this transaction */
    public Dialog dialog;

    /**
     * Ends the reader session after a result was delivered: the reader is released and the saved
     * card data is dropped.
     */
    public static void cleanUp() {
        if (EmvDisplayFragment.readerManager != null) {
            EmvDisplayFragment.readerManager.release();
            // Nulled after release so stopReader and a second cleanUp leave the released reader
            // alone.
            EmvDisplayFragment.readerManager = null;
        }
        TransactionSession.resetSession();
    }

    /**
     * Drops the card data of the session; the reader stays as it is.
     */
    public static void clearSession() {
        TransactionSession.resetSession();
    }

    /**
     * Stops a running read on the reader, if there is one.
     */
    public final void stopReader() {
        if (EmvDisplayFragment.readerManager != null) {
            EmvDisplayFragment.readerManager.stop();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emv);
        resultReceiver = (ResultReceiver) getIntent().getParcelableExtra("EXTRA_RESULT_RECEIVER");
        inputField = findViewById(R.id.emv_input);
        closeButton = findViewById(R.id.emv_close);
        cancelButton = findViewById(R.id.emv_cancel);
        closeButton.setOnClickListener(new EmvClickListener(this, 3));
        // The cancel button and the back key share listener code 0, so both end the same way.
        cancelButton.setOnClickListener(new EmvClickListener(this, 0));

        if (EmvDisplayFragment.readerManager != null) {
            dialog = new Dialog(this);
            // Not cancelable: the user must answer yes or no before the read goes on.
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_enable_reader);
            dialog.findViewById(R.id.button_yes).setOnClickListener(new EmvClickListener(this, 1));
            dialog.findViewById(R.id.button_no).setOnClickListener(new EmvClickListener(this, 2));
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        if (resultReceiver != null && EmvDisplayFragment.readerManager != null) {
            // Back acts as cancel, so the caller still gets its EMVERROR result.
            new EmvClickListener(this, 0).onClick(cancelButton);
        } else {
            // With no receiver or reader there is no one to tell, so only the card data is
            // dropped.
            clearSession();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            // Dismissed here so the dialog's window is not leaked when the screen goes away.
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
