package app.device;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks from the device layer to the app. Each session event, prompt and result arrives
 * through one of these methods, so an implementation must handle all of them, even if only as
 * no-ops.
 */
public interface PaymentListener {

    void onOpen();
    void onError2(String message);
    void onCancel2();
    void onDecode(CardEntryError error, Hashtable data);
    void onReset2();
    void onAudioAutoConfigError(InterruptReason reason);
    void onTimeout();
    void onWarning(String message);
    void onBegin();
    void onToggle(boolean enabled);

    void onCheckCardMode(CardEntryMode mode);
    /**
     * cardHashtable holds the card fields, such as the map built by CardReadResult.toMap.
     */
    void onPinResult(boolean isCardFallback, Hashtable cardHashtable);
    void onVerify(boolean success, Hashtable cardHashtable);

    void onOutcome(Hashtable data);
    void onLog(String message);
    void onListResult(ArrayList items);
    void onPowerChanged(boolean powered);
    void onConfirm(boolean confirmed);

    /**
     * The show* methods ask the app to display something. The boolean picks a display variant
     * named by its parameter.
     */
    void showMessage(String ask, boolean isNumeric);
    void showPrompt(String hint, boolean isMultiLine);
    void showInput(String label, boolean masked);
    void showText(String text, boolean flag);
    void showStatus(String text, boolean flag);
    void showOptions(String[] items);
    void showChoices(String[] items);

    void onResult(Hashtable data);
    void onResume();
    void onPause();
    void onCheck(boolean success, Hashtable data);
    void onStart();
    void onList(List items);
    void onAffirm(String name, int index, String value, boolean flag);

    void onMessage(String message);
    void onClose();
    void onCancelled();
    /**
     * Reports card presence changes. data carries extra details when the state has any.
     */
    void onWaiting(CardDetectionState state, Hashtable data);
    void onResponse(Hashtable data);
    void onPowerOn();
    void onAtmeTerminalCommands(TlvStatus status);
    void onReady();
    void onApduWithLength(boolean success, String message, int code);
    void onRemoved();
    void onTransactionData(Hashtable data);
    void onAudioAutoConfigProgressUpdate(double amount);
    void onDataReady(Hashtable data);
    void onConnected();
    void onFinish();
    void onVasResponse(VasStatus status, Hashtable data);
    void onDisplay(DisplayMessage message);
    void onDeviceStatus(PowerStatus status);
    void onDisplay(String message);
    void setWaiting(boolean waiting);
    void onDisconnect();
    /**
     * Session-level failures come here; device-level failures go to onDeviceError.
     */
    void onSessionError(SessionError errorCode, String message);
    void onAtmeSetConfig(TlvStatus errorCode, String message);
    void onReceipt(Hashtable data);
    void onBatteryLow(BatteryLevel level);
    void onFlush();
    void onSummary(Hashtable data);
    void onSuccess();
    void onStop();
    /**
     * Final EMV result. cardHashtable carries the card fields gathered during the transaction.
     */
    void onEmvError(EmvOutcome outcome, Hashtable cardHashtable);
    void onDeviceResponse(DeviceError errorCode, String message);
    void onInfo(String message);
    void onRetry();
    void onDone();
    void onNotify(String message);
    void onGetCAPK(CapkData capk);
    void onAudioAutoConfigCompleted(String autoConfigSettings, boolean isDefaultSettings);
    void onNoAudioDeviceDetected();
}
