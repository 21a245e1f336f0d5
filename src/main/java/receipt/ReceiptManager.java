package receipt;

import android.graphics.Bitmap;

import java.util.ArrayList;

import reporting.DetailData;

/**
 * Receipt image of a reported transaction for the transaction details screen.
 */
public final class ReceiptManager {

    private static ReceiptManager instance;

    /**
     * The instance is created lazily on the first call. The method is synchronized so that
     * concurrent callers get the same instance.
     */
    public static synchronized ReceiptManager getInstance() {
        if (instance == null) {
            instance = new ReceiptManager();
        }
        return instance;
    }

    public final Bitmap buildReceipt(ArrayList items, String invoiceNumber, DetailData transaction, String signaturePath) {
        ReceiptState state = ReceiptState.getInstance();
        // The transaction is stored on the shared ReceiptState, so it also stays there for later
        // renders.
        state.detailData = transaction;
        return state.render(items, invoiceNumber, signaturePath, true);
    }
}
