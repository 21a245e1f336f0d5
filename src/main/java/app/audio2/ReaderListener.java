/*
 * Callback interface for reader events in which every method has a default body, so an
 * implementation overrides only the events it cares about. Most defaults do nothing. The group at
 * the end forwards each event to another callback, so overriding the target receives the event
 * under either name, while overriding the forwarding method replaces the forward unless it calls
 * the default. Many names are overloaded by parameter type (onLoad, onOutcome, onSuccess,
 * onPrompt, onWarning, onPinEntry, onOpen), so an override must match the exact signature.
 * ArrayTask and ParamTask reach onBatch, onUpdateBatch, onJob and onUnlock.
 */
package app.audio2;

import java.util.Hashtable;
import java.util.List;

public interface ReaderListener {
    default void onExit() {
    }

    default void onTags(List list) {
    }

    default void onYText(String text) {
    }

    default void onActive(boolean active) {
    }

    default void onYCode(int code) {
    }

    default void onStop() {
    }

    default void onBegin(Hashtable data) {
    }

    default void onSleep() {
    }

    default void onKill() {
    }

    default void onLoop() {
    }

    default void onWarning(BatteryLevel level) {
    }

    default void onWait() {
    }

    default void onHeader(String header) {
    }

    default void onConnect() {
    }

    default void onNewState(Hashtable state) {
    }

    default void onDisconnect() {
    }

    default void onEntryMode(CheckCardMode mode) {
    }

    default void onGo() {
    }

    default void onZone(String zone) {
    }

    default void onZoneResult(PinEntryResult result, String value) {
    }

    default void onVoid() {
    }

    default void onZoneEvent(TransactionOutcome outcome) {
    }

    default void onLoad() {
    }

    default void onFlush() {
    }

    default void onGroup(String group) {
    }

    default void onLock(boolean locked) {
    }

    default void onHandle(int code, boolean handled) {
    }

    default void onOpen(OutcomeResult result, String message) {
    }

    /**
     * Reached from ParamTask for every kind other than 0.
     */
    default void onUnlock(String text, boolean flag) {
    }

    default void onKeyEvent(CardData data) {
    }

    default void onOperation(ContactlessResult result, Hashtable data) {
    }

    /**
     * Reached from ParamTask when its kind is 0; the text comes first and the flag second.
     */
    default void onJob(String text, boolean flag) {
    }

    default void onEnterPin() {
    }

    default void onQueueEmpty() {
    }

    default void onXmlData(String xml) {
    }

    default void onErrorCode(ErrorCode error, String message) {
    }

    /**
     * Reached from ArrayTask when its kind is 0; the array is the task's own reference, not a
     * copy.
     */
    default void onBatch(String[] values) {
    }

    default void onLoad(boolean success, Hashtable data) {
    }

    /**
     * Reached from ArrayTask for every kind other than 0.
     */
    default void onUpdateBatch(String[] values) {
    }

    default void onMute() {
    }

    default void onMessage(String message) {
    }

    default void onAlertText(String text) {
    }

    default void onPrinted(Hashtable data) {
    }

    default void onReaderType(CardCallback source) {
    }

    default void onCardDetected(ContactlessResult result, String data) {
    }

    default void onRelease(boolean released) {
    }

    default void onMenu() {
    }

    default void onSuccess(boolean success, Hashtable data) {
    }

    default void onCancelFlag(boolean cancelled) {
    }

    default void onVisible(boolean visible) {
    }

    default void onInitResult(boolean success, Hashtable data) {
    }

    default void onQuit(boolean quit) {
    }

    default void onBypassStatus(boolean bypassed, Hashtable data) {
    }

    default void onFinish(boolean success, Hashtable data) {
    }

    default void onQuery(Hashtable data) {
    }

    default void onHold() {
    }

    default void onDisplayStart() {
    }

    default void onYield() {
    }

    default void onReset() {
    }

    default void onUpdate(Hashtable data) {
    }

    default void onAttach(OutcomeResult result) {
    }

    default void onDeviceFlag(boolean flag) {
    }

    default void onWrite(PinCallback callback) {
    }

    default void onReaderResult(ReaderResult result) {
    }

    default void onKeyStatus(boolean status) {
    }

    default void onDisplayEnd() {
    }

    default void onConfig(Hashtable config) {
    }

    default void onOutcome(DataEvent event, Hashtable data) {
    }

    /** The outcome of a terminal setting (TLV) request. */
    default void onOutcome(OutcomeResult result) {
    }

    /** The outcome of a terminal setting request with its message; handled as onOutcomeMessage. */
    default void onOutcome(OutcomeResult result, String message) {
        // Forwards to onOutcomeMessage. An override of onOutcome(OutcomeResult, String) that does
        // not call this default stops onOutcomeMessage from being reached.
        onOutcomeMessage(result, message);
    }

    default void onOutcomeMessage(OutcomeResult result, String message) {
    }

    default void onTimeout() {
    }

    default void onSuccess() {
    }

    default void onFailure(String message) {
    }

    default void onPrompt(boolean success, Hashtable data) {
    }

    default void onEntryList(List list) {
    }


    // Callbacks that a listener may leave out; the reader calls them for the events named.
    default void onAbort() {
    }

    default void onAmountConfirm(boolean confirmed) {
    }

    default void onApduResponse(boolean flag, Hashtable info) {
    }

    default void onApplicationList(List list) {
    }

    default void onAudioDone() {
    }

    default void onBatteryLow(BatteryStatus batteryStatus) {
    }

    default void onBeep(boolean success) {
    }

    default void onCancel() {
    }

    default void onCandidateList(List list) {
    }

    default void onCardDataRead(boolean flag, Hashtable info) {
    }

    default void onCardInfo(CardData cardData) {
    }

    default void onCheckResult(Hashtable info) {
    }

    default void onChoiceList(String[] strings) {
    }

    default void onClose() {
    }

    default void onConfigLoaded(boolean success, Hashtable info) {
    }

    default void onConnected() {
    }

    default void onCustomResponse(boolean flag) {
    }

    default void onDataEvent(DataEvent dataEvent, Hashtable info) {
    }

    default void onDebug(String message) {
    }

    default void onDeviceInfo(String devInfo) {
    }

    default void onDisconnected() {
    }

    default void onDisplayText(String text) {
    }

    default void onEmvResult(Hashtable info) {
    }

    default void onError(ReaderError readerError, String message) {
    }

    default void onFault(OutcomeResult outcomeResult, String data) {
    }

    default void onFinished() {
    }

    default void onIdle() {
    }

    default void onInfo(String message) {
    }

    default void onInitialized() {
    }

    default void onInputMode(CheckCardMode checkCardMode) {
    }

    default void onInsertCard() {
    }

    default void onKeyInfo(Hashtable info) {
    }

    default void onLed(boolean flag) {
    }

    default void onLoaded() {
    }

    default void onLog(String message) {
    }

    default void onLogin() {
    }

    default void onNotice(String text, boolean flag) {
    }

    default void onOnlineRequest(boolean flag, Hashtable info) {
    }

    default void onOnlineSwitch(boolean online) {
    }

    default void onOpen() {
    }

    default void onOptions(String[] strings) {
    }

    default void onOutcome(Hashtable info) {
    }

    default void onPause(boolean flag) {
    }

    default void onPinEntry(boolean waiting, Hashtable params) {
    }

    default void onPinResult(boolean success, Hashtable info) {
    }

    default void onPowerChanged(boolean down) {
    }

    default void onProgress(int total, boolean complete) {
    }

    default void onProgressStatus(PinCallback pinCallback) {
    }

    default void onPrompt() {
    }

    default void onReady() {
    }

    default void onRequestCard(CardCallback callback) {
    }

    default void onResponse(PinEntryResult pinEntryResult, String apdu) {
    }

    default void onRestart() {
    }

    default void onSessionData(Hashtable info) {
    }

    default void onStandby() {
    }

    default void onStart() {
    }

    default void onStatus(OutcomeResult outcomeResult) {
    }

    default void onSuspend() {
    }

    default void onSwipeError(ContactlessResult contactlessResult, String data) {
    }

    default void onSwipeLed(boolean flag) {
    }

    default void onSwipeResult(ContactlessResult contactlessResult, Hashtable info) {
    }

    default void onTextDisplay(String text, boolean clear) {
    }

    default void onTlvData(Hashtable info) {
    }

    default void onTransactionResult(TransactionOutcome transactionOutcome) {
    }

    default void onUiMessage(DeviceCallback deviceCallback) {
    }

    default void onVolume(int volume) {
    }

    default void onWaitingCancel() {
    }

    default void onWarning(String message) {
    }

    default void onWarningText(String text) {
    }

    // The reader reports under these names; they reach the callbacks above.
    default void onBatteryLevel(BatteryLevel level) {
        // Overload resolution picks onWarning(BatteryLevel) here, not onWarning(String), so a
        // String warning override never sees battery levels.
        onWarning(level);
    }

    default void onCardData(CardData cardData) {
        // Forwards the card data unchanged to onCardInfo.
        onCardInfo(cardData);
    }

    default void onCheckCardMode(CheckCardMode mode) {
        // Forwards the mode to onInputMode; onEntryMode is a separate callback that this path
        // never reaches.
        onInputMode(mode);
    }

    default void onContactlessData(ContactlessResult result, Hashtable data) {
        // Forwards the result and its table to onSwipeResult, even though the name suggests a
        // contactless read.
        onSwipeResult(result, data);
    }

    default void onContactlessResult(ContactlessResult result, String data) {
        // Forwards to onSwipeError. This overload takes a String, so it is distinct from
        // onContactlessData, which takes a Hashtable.
        onSwipeError(result, data);
    }

    default void onPinCallback(PinCallback callback) {
        // Forwards to onProgressStatus, the only shown path into that callback.
        onProgressStatus(callback);
    }

    default void onPinEntry(PinEntryResult result, String data) {
        // The PinEntryResult overload of onPinEntry goes to onResponse. The boolean-and-Hashtable
        // onPinEntry overload is unrelated and does nothing.
        onResponse(result, data);
    }

    default void onReaderError(ReaderError error, String message) {
        // Forwards the error and its message to onError unchanged.
        onError(error, message);
    }

    default void onTransactionOutcome(TransactionOutcome outcome) {
        // Forwards to onTransactionResult. onZoneEvent takes the same type but is not reached from
        // here.
        onTransactionResult(outcome);
    }

    default void onTransactionStatus(int total, boolean complete) {
        // Forwards both arguments unchanged to onProgress.
        onProgress(total, complete);
    }

    default void onValueSelected(int value) {
        // The selected int reaches onVolume as is, with no range check.
        onVolume(value);
    }

    default void setCardCallback(CardCallback callback) {
        // Stores nothing; it only forwards the value to onRequestCard.
        onRequestCard(callback);
    }

    default void setDeviceCallback(DeviceCallback callback) {
        // Stores nothing; it only forwards the value to onUiMessage.
        onUiMessage(callback);
    }
}
