package net.gartelix.aim.emv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.ByteArrayOutputStream;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.customui.SignatureCaptureView;

/**
 * Signature capture after a QuickChip sale: Done returns the signature as a PNG byte array under
 * SIGN with RESULT_OK, Clear empties the pad, Cancel returns RESULT_CANCELED.
 */
public class QuickChipSignatureReviewActivity extends ReaderBaseActivity implements View.OnClickListener {

    /** flags value the result receiver starts from when no flag was sent */
    public static final int DEFAULT_FLAG = 0;

    public SignatureCaptureView signatureView;
    public Button doneButton;
    public Button clearButton;
    public Button cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickchip_signature);
        signatureView = findViewById(R.id.capture_sig_view);
        doneButton = findViewById(R.id.button_done);
        clearButton = findViewById(R.id.button_clear);
        cancelButton = findViewById(R.id.button_cancel);
        doneButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == clearButton) {
            // Clear swaps in new empty lists and redraws; no result is set and the screen stays
            // open.
            signatureView.segments = new java.util.ArrayList<>();
            signatureView.points = new java.util.ArrayList<>();
            signatureView.invalidate();
            return;
        }
        if (view == cancelButton) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Only the three buttons are registered, so anything but Clear or Cancel here is Done.
        Bitmap signature = signatureView.captureBitmap();
        // The result reuses the launching intent, so its extras go back to the caller along with
        // SIGN.
        Intent data = getIntent();
        if (signature != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality of 100 is ignored.
            signature.compress(Bitmap.CompressFormat.PNG, 100, out);
            data.putExtra("SIGN", out.toByteArray());
        } else {
            // Without a bitmap, SIGN holds a String instead of a byte array, so a reader of SIGN
            // has to accept both types.
            data.putExtra("SIGN", "");
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back acts as Cancel.
        setResult(RESULT_CANCELED);
        finish();
    }
}
