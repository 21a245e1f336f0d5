package printing;

import android.graphics.Bitmap;

/**
 * A screen that can draw the receipt of the transaction it shows.
 */
public interface ReceiptImageProvider {
    /**
     * ReceiptPrintAdapter passes its transactionId here; the bitmap must not be null.
     */
    Bitmap getReceiptImage(String imagePath);
}
