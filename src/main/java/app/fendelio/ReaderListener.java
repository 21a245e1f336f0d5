/*
 * Callback interface through which the reader reports to the app: connection and scanning, card
 * and transaction steps, data, errors and device state. Most methods are abstract. Six default
 * methods each forward to one abstract method, so an implementer may leave them out and still get
 * those events through the method they forward to.
 */
package app.fendelio;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public interface ReaderListener {
    void onBusy();

    void onReady();

    void onSwitchChanged(boolean value);

    void onDeviceConnected(BluetoothDevice bluetoothDevice);

    void onDeviceFound(String text, boolean flag);

    /**
     * Also reached from onReaderError unless that method is overridden.
     */
    void onError(ReaderError readerError);

    void onInfo(String text);

    void onSuspended();

    void onSlotsListed(List items);

    void onRetry();

    void onStarted();

    void onConnected();

    void onDisconnected();

    void onLockChanged(boolean value);

    void onSignalChanged(boolean value);

    void onDataEvent(TlvStatus tlvStatus);

    void onListReceived(List items);

    void onPowerChanged(boolean value);

    void onTrackData(CardEntryMode cardEntryMode);

    void onKeyStateChanged(boolean value);

    void onStopped();

    void onDataReceived(DisplayMessage displayMessage);

    void onCardEvent(PinEntryResult pinEntryResult, String text);

    void onMessageResult(String text, boolean flag);

    void onVolumeLevel(double level);

    void onEnd();

    void onPrompt(String text);

    void onResponse(CardReadStatus cardReadStatus, Hashtable params);

    void onInfoMessage(String text);

    void onDeviceNameRead(String text, boolean flag);

    void onAbort();

    void onTransactionResult(DeviceErrorCode deviceErrorCode, String text);

    void onConfigChanged(Hashtable params);

    void onRecordRead(String text, int index, String value, boolean flag);

    void onProgress(int progress, boolean flag);

    void onInitResult(boolean value);

    void onKeysReceived(Hashtable params);

    void onOpenResult(boolean value);

    void onStatusUpdate(PrinterStatus printerStatus);

    void onStatusWithParams(boolean flag, Hashtable params);

    /**
     * Also reached from onReset unless that method is overridden.
     */
    void onTimeout();

    void onWarning(String text);

    void onCommandResult(CardRecord cardRecord);

    void onOutcome(PinEntryStatus pinEntryStatus, Hashtable params);

    void onParamsReceived(Hashtable params);

    void onVendorEvent(TransactionResult transactionResult);

    void onCheckDone(boolean flag, Hashtable params);

    void onEmvResult(AlertLevel alertLevel);

    void onClose();

    void onLog(String text);

    void onCompleted();

    void onItemsReceived(ArrayList items);

    void onCancelled();

    void onPause();

    void onIdle();

    void onFault(InputDevice inputDevice);

    /**
     * The reader asks whether the app can reach its server. Listeners that don't answer it see
     * it as busy.
     */
    default void onCheckRequest() {
        // Without an override, the check request looks exactly like a plain onBusy call.
        onBusy();
    }

    /** An error of the reader or its link, with a message that may be empty. */
    default void onDeviceError(DeviceErrorCode deviceErrorCode, String message) {
        // Passes the code and the message through unchanged, even when the message is empty.
        onTransactionResult(deviceErrorCode, message);
    }

    /** Readers found by a Bluetooth scan so far. */
    default void onDeviceListReceived(List devices) {
        // Passes the same list object on, not a copy.
        onSlotsListed(devices);
    }

    default void onNotification(String message) {
        // Forwards the message unchanged to onInfoMessage.
        onInfoMessage(message);
    }

    default void onReaderError(ReaderError readerError) {
        onError(readerError);
    }

    /** The Bluetooth scan timed out. */
    default void onReset() {
        // A listener that keeps this default cannot tell this event from a direct onTimeout call.
        onTimeout();
    }
}
