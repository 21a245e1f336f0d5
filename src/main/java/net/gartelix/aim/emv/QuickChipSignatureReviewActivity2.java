package net.gartelix.aim.emv;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.Serializable;

import app.audio2.TaskRunnable;
import net.gartelix.mobilemerchantandroid.R;

/**
 * Signature prompt of an EMV sale whose receipt needs no signature on the device: Skip returns
 * the transaction (UpdatedEMVTransaction) unsigned through TaskRunnable action 13.
 */
public class QuickChipSignatureReviewActivity2 extends ReaderBaseActivity implements View.OnClickListener {

    /** the EMV transaction handed in under EMVTransaction and returned unchanged */
    public Serializable transaction;
    public Button skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickchip_signature2);
        // Null when the intent carries no EMVTransaction.
        transaction = getIntent().getSerializableExtra("EMVTransaction");
        skipButton = findViewById(R.id.button_skip);
        skipButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Skip is the only button handled; other clicks do nothing.
        if (view == skipButton) {
            // run() is called directly, so the task runs on the UI thread, not on a new one.
            new TaskRunnable(13, this).run();
        }
    }
}
