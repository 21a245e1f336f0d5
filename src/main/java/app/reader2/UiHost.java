package app.reader2;

import android.bluetooth.BluetoothDevice;

import java.util.Hashtable;

/**
 * The listener TerminalLink reports reader events to, on the main thread (see
 * TerminalLink.listener). The controller-side callbacks come first; the four at the end are the
 * link's own events and are passed on to the matching callbacks.
 */
public interface UiHost {
    void onWaitingForCard();
    void onRequestConfirm();
    void onSessionIdle();
    /**
     * NotifyTask id 1 calls this.
     */
    void onStatusMessage(String message);
    /**
     * NotifyTask id 2 calls this.
     */
    void onPowerState(boolean enabled);
    void onConfigResult(boolean success, java.util.Hashtable hashtable);
    void onAudioInterrupted();
    void onNoAudioDevice();
    void onBatchReceived(java.util.Hashtable hashtable);
    void onSerialNumberReceived(String text);
    void onPinEntrySource(app.audio2.CardCallback source);
    void onEmvAppsResult(boolean success, java.util.Hashtable hashtable);
    void onKeyInjected(boolean success);
    void onRequestDisplay();
    void onUsbDetached();
    /**
     * NotifyTask id 5 and onDeviceFound call this.
     */
    void onConnected();
    void onPairedDevices(java.util.List list);
    void onLogMessage(String text);
    void onCardResultText(app.audio2.ContactlessResult result, String text);
    void onPrintDataRequest();
    void onCapkResult(boolean success, java.util.Hashtable hashtable);
    void onApduResult(String response, boolean success);
    void onAudioAutoConfig(boolean success);
    void onUsbAttached();
    void onPinEntryResult(app.audio2.DataEvent event, java.util.Hashtable hashtable);
    void onTerminalSettingsResult(boolean success, java.util.Hashtable hashtable);
    void onDeviceSettings(java.util.Hashtable hashtable);
    /**
     * NotifyTask id 3 calls this.
     */
    void onEncryptionResult(boolean success);
    void onRequestTime();
    void onRequestOnlineProcess();
    void onReversalReceived(java.util.Hashtable hashtable);
    void onPrintResult(app.audio2.PinCallback result);
    void onApplicationList(String[] items);
    void onRequestContinue();
    void onBatchData(String text);
    void onPowerDown(boolean flag);
    void onOutcome(app.audio2.OutcomeResult result);
    void onTransactionLog(java.util.Hashtable hashtable);
    void onAudioUnplugged();
    void onUpdateResult(boolean success);
    void onReaderInfoResult(boolean success, java.util.Hashtable hashtable);
    /**
     * NotifyTask id 18 calls this.
     */
    void onSessionEnded();
    /**
     * NotifyTask id 4 calls this.
     */
    void onCommandResult(String text);
    void onPinData(String text);
    /**
     * IndexedResultTask and updateOnlineState call this. step is the 0-based index.
     */
    void onSessionStep(int step, boolean flag);
    void onCardModeRequest(app.audio2.CheckCardMode mode);
    void onPrintDataEnd();
    void onCardData(app.audio2.CardData cardData);
    void onPrintModeChanged(boolean flag);
    void onDeviceDetached();
    void onDisplayText(app.audio2.DeviceCallback text);
    void onKeyInfo(java.util.Hashtable hashtable);
    void onOutcomeMessage(app.audio2.OutcomeResult result, String message);
    void onCardResult(app.audio2.ContactlessResult result, java.util.Hashtable hashtable);
    void onCardInfo(java.util.Hashtable hashtable);
    void onNfcEnabled(boolean enabled);
    void onDevicePlugged();
    void onKeypadInput();
    void onNfcResult(boolean success, java.util.Hashtable hashtable);
    /**
     * NotifyTask id 6 calls this.
     */
    void onDisconnected();
    void onDevicesFound(java.util.List list);
    void onError(app.audio2.ErrorCode error, String message);
    void onIccResponse(String response, boolean success);
    void onMenuItems(String[] items);
    void onRequestClearDisplay();
    void onDeviceUnplugged();
    void onBatteryLow(app.audio2.BatteryLevel level);
    void onPrintCancelled();
    void onFirmwareVersion(String text);
    void onTrackData(String text);
    void onProgress(int value);
    void onInputResult(app.audio2.PinEntryResult result, String value);
    void onTransactionResult(app.audio2.TransactionOutcome outcome);
    /** The reader answered on a Bluetooth link: handled as the connection being up. */
    default void onDeviceFound(BluetoothDevice device) {
        // The device itself is not passed on; only the connection event is.
        onConnected();
    }

    /** The reader's information (command 9), passed on as a successful reader-info result. */
    default void processResult(Hashtable info) {
        // The table is passed on unchanged, with success always true.
        onReaderInfoResult(true, info);
    }

    /** The amount the reader asks to confirm (command 87). */
    default void processMessage(Hashtable amount) {
        // The amount table is not passed on; only the confirmation request is.
        onRequestConfirm();
    }

    default void updateOnlineState(int state, boolean enabled) {
        // state and enabled are forwarded unchanged as the step index and its flag.
        onSessionStep(state, enabled);
    }
}
