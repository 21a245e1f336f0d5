package net.gartelix.aim.emv;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.TextView;

import net.gartelix.mobilemerchantandroid.R;

/**
 * The QuickChip screen: the card is read ahead of the final amount and the result goes to the
 * caller's ResultReceiver (EXTRA_RESULT_RECEIVER) through EmvUtils.sendQuickChipResult.
 */
public class QuickChipActivity extends ReaderBaseActivity {

    public ResultReceiver resultReceiver;
    public TextView statusText;

    /**
     * Releases the reader and drops the card data once the result has been sent.
     */
    public final void cleanUp() {
        if (EmvDisplayFragment.readerManager != null) {
            EmvDisplayFragment.readerManager.setTransactionActive(false);
            EmvDisplayFragment.readerManager.release();
            EmvDisplayFragment.readerManager = null;
        }
        TransactionSession.resetSession();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickchip);
        resultReceiver = (ResultReceiver) getIntent().getParcelableExtra("EXTRA_RESULT_RECEIVER");
        statusText = findViewById(R.id.quickchip_status);
        statusText.setText(getResources().getString(R.string.swipe_prompt));
    }

    /**
     * Back cancels the read: the caller hears of it as the EMV screen's cancel (EMVERROR with
     * TRANSACTION_CANCELED), then the reader is released.
     */
    @Override
    public void onBackPressed() {
        if (resultReceiver != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("EMV_TRANSACTION_ERROR_EXTRA", PaymentSessionError.TRANSACTION_CANCELED);
            resultReceiver.send(EmvResult.EMVERROR.getStatus(), extras);
        }
        cleanUp();
        finish();
    }
}
