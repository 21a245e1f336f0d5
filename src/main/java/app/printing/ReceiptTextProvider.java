package app.printing;

import android.graphics.Bitmap;

/**
 * A screen that can hand out the receipt of its transaction: as text, as an image, or by email.
 */
public interface ReceiptTextProvider {
    String buildReceiptText(String copyLabel);

    Bitmap loadReceiptImage(String label);

    /**
     * Sends the receipt to the given address instead of returning it.
     */
    void emailReceipt(String email);
}
