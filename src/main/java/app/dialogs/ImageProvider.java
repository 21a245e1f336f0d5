package app.dialogs;

import android.graphics.Bitmap;

/**
 * A screen that draws the receipt image of its transaction for printing.
 */
public interface ImageProvider {
    /**
     * Returns the bitmap to print for the given label.
     */
    Bitmap loadReceiptImage(String label);
}
