/*
 * Abstract base for the EMV display screen, declaring one display hook per kind of reader event
 * for subclasses to fill in. Two statics are shared by every screen: instance, which names the
 * current screen, and readerManager, a single reader controller built on the first onCreate and
 * reused afterwards. onCreate creates or reuses the controller and marks a transaction active each
 * time; onDestroy clears instance only while it still names this screen, so a later screen is not
 * lost when an older one is destroyed.
 */
package net.gartelix.aim.emv;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;

import app.audio.BatteryLevel;
import app.audio.CardReadStatus;
import app.audio.InputMode;
import app.audio.EmvSwipeController;
import app.audio.ErrorCode;
import transaction.TransactionStatus;
import app.audio.UiMessage;
import codec.TlvCodec;

public abstract class EmvDisplayFragment extends androidx.fragment.app.u_2 {

    public static EmvDisplayFragment instance;
    /**
     * Static and never cleared here, so it outlives each screen and keeps its state between
     * transactions.
     */
    public static EmvSwipeController readerManager;

    public abstract void showStatus(String message);

    public abstract void showAmount(String value);

    public abstract void showDeviceList(ArrayList deviceList);

    public abstract void showSignature();

    public abstract void showCardDetails(ErrorCode status, String msg);

    public abstract void showAuthCode(String authCode);

    public abstract void showAmountEntry();

    public abstract void hideProgress();

    public abstract void showTransactionResult(UiMessage success);

    public abstract void showBanner(String s);

    public abstract void showConnecting();

    public abstract void clearDisplay();

    public abstract void showHint(String hint);

    public abstract void showAccountPicker(BatteryLevel accountList);

    public abstract void showIdle();
    
    public abstract void showPinEntry();

    public abstract void stopScan();

    public abstract void showError(String message);

    public abstract void showTransactionUpdate(TransactionStatus status, Hashtable config);

    public abstract void showReceipt(String receiptStatus);

    public abstract void showCardInfo(CardReadStatus status, Hashtable params);

    public abstract void showReaderState(InputMode mode);

    public abstract void showConfirmation();

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Reader callbacks (TlvCodec) go to the screen created last.
        instance = this;
        // Only the first screen builds the controller, passing itself and a TlvCodec made with 15,
        // and resets it once; later screens skip the reset and only mark the transaction active
        // again.
        if (readerManager == null) {
            readerManager = EmvSwipeController.getInstance(this, new TlvCodec(15));
            readerManager.reset();
            readerManager.setTransactionActive(true);
        } else {
            readerManager.setTransactionActive(true);
        }
    }

    @Override
    protected void onDestroy() {
        // A destroyed screen is not kept as the callbacks' target.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
