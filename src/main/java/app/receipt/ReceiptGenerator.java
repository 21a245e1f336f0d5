package app.receipt;

import android.graphics.Bitmap;

import java.util.ArrayList;

import aim.AimResult;
import reporting.DetailData;
import mobile.MobileResult;
import model.CartItem;
import net.gartelix.aim.emv.TransactionResult;
import receipt.ReceiptState;

/**
 * Receipt of the sale just completed. The screen stores the result it was given under its type
 * (authorize result, EMV transaction or keyed card read) before the receipt text is built.
 */
public final class ReceiptGenerator {

    /**
     * Created on first use and shared by every caller.
     */
    private static ReceiptGenerator instance;

    public DetailData authorizeResult;
    public TransactionResult transactionResult;
    public AimResult cardReadResult;

    /**
     * Synchronized so that two threads calling this at once cannot create two instances.
     */
    public static synchronized ReceiptGenerator getInstance() {
        if (instance == null) {
            instance = new ReceiptGenerator();
        }
        return instance;
    }

    public final Bitmap buildReceiptImage(ArrayList<CartItem> items, String transactionId, MobileResult result, String signaturePath) {
        ReceiptState state = ReceiptState.getInstance();
        // This overwrites the shared state's previous result before rendering, so render sees this
        // sale's result.
        state.mobileResult = result;
        return state.render(items, transactionId, signaturePath, true);
    }
}
