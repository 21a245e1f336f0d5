/*
 * Callbacks that a host implements to receive reader events: power and connection changes, card
 * detection and entry, PIN and EMV results, audio auto-configuration progress, logs, warnings and
 * errors. Many results arrive as a Hashtable of named values, while statuses use this package's
 * enums, such as CardEntryError, EmvOutcome, DeviceError, TlvStatus and VasStatus. Every
 * implementer must supply every method, because the interface declares no defaults.
 */
package app.device;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public interface PaymentListener {

    void onPowerUp();
    void onError2(String message);
    void onArmed();
    void onDecode(CardEntryError error, Hashtable data);
    void onAudioEvent();
    void onAudioAutoConfigError(InterruptReason reason);
    void onCommandComplete();
    void onWarning(String message);
    void onDeviceReset();
    void onToggle(boolean enabled);

    void onCheckCardMode(CardEntryMode mode);
    void onPinResult(boolean isCardFallback, Hashtable cardHashtable);
    void onVerify(boolean success, Hashtable cardHashtable);

    void onOutcome(Hashtable data);
    void onLog(String message);
    void onListResult(ArrayList items);
    void onPowerChanged(boolean powered);
    void onConfirm(boolean confirmed);

    /**
     * Text results of the reader (ActionTask kinds 0, 1, 2, 4 and 5); the boolean tells whether
     * the reader reported success.
     */
    void onKeyPress(String apdu, boolean success);
    void onCardHolder(String emvCardNumber, boolean flag);
    void onBalance(String emvCardBalance, boolean flag);
    void onCardData(String emvCardData, boolean flag);
    /**
     * The flag reports whether the returned settings are the defaults rather than tuned ones.
     */
    void onAudioAutoConfigCompleted(String autoConfigSettings, boolean isDefaultSettings);
    void onReturnEmvLoadLog(String[] loadLogs);
    void onReturnEmvTransactionLog(String[] transactionLogs);

    void onResult(Hashtable data);
    void onDisarm();
    void onEnterStandbyMode();
    void onCheck(boolean success, Hashtable data);
    void onIdle();
    void onList(List items);
    void onAffirm(String name, int index, String value, boolean flag);

    void onMessage(String message);
    void onClose();
    void onCancelled();
    void onWaiting(CardDetectionState state, Hashtable data);
    void onResponse(Hashtable data);
    void onPowerButtonPressed();
    void onAtmeTerminalCommands(TlvStatus status);
    void onReady();
    void onApduWithLength(boolean success, String message, int code);
    void onPowerDown();
    void onTransactionData(Hashtable data);
    void onAudioAutoConfigProgressUpdate(double amount);
    void onDataReady(Hashtable data);
    void onNoAudioDeviceDetected();
    void onReadData();
    void onVasResponse(VasStatus status, Hashtable data);
    /**
     * onDisplay is overloaded for DisplayMessage and String, so a caller passing a literal null
     * must cast it to choose one.
     */
    void onDisplay(DisplayMessage message);
    void onGetCAPK(CapkData capk);
    void onDisplay(String message);
    void setWaiting(boolean waiting);
    void onDisconnect();
    void onSessionError(SessionError errorCode, String message);
    void onAtmeSetConfig(TlvStatus errorCode, String message);
    void onReceipt(Hashtable data);
    void onBatteryLow(BatteryLevel level);
    void onFlush();
    void onReport(Hashtable data);
    void onRequestPinEntry();
    void onRequestStartEmv();
    void onEmvError(EmvOutcome outcome, Hashtable cardHashtable);
    void onDeviceResponse(DeviceError errorCode, String message);
    void onInfo(String message);
    void onTerminate();
    void onTurnOff();
    void onNotify(String message);
}
