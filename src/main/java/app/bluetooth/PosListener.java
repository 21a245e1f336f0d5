/*
 * Some forwarding defaults convert the argument on the way: by ordinal into CheckCardStatus, or by
 * constant name into AccountSelectionStatus, PrintResult or ToneType. The others pass it on
 * unchanged. Overriding a forwarding method stops the event from reaching its target unless the
 * override calls PosListener.super. Many names are overloaded, so the argument's static type picks
 * the method that runs. A null literal where two overloads differ only in a reference type does
 * not compile.
 */
package app.bluetooth;

import java.util.Hashtable;
import java.util.List;

import net.gartelix.aim.emv.ReaderEvent;
import reader.PrintResult;

/**
 * Callback surface for reader events. Every callback does nothing unless the listener overrides
 * it; a callback known under an older name passes its event on to the name the listeners use.
 */
public interface PosListener {
  default void onTagFlag(String tag, boolean flag) {}

  default void onResultData(boolean success, Hashtable data) {}

  default void onConnect() {}

  default void onDeviceError(ErrorKind kind) {}

  default void onDisconnect() {}

  /**
   * Converts by position: INSERTED_CARD, ordinal 1, becomes CheckCardStatus.values()[1], so both
   * enums must list matching states in the same order. An ordinal past the end of CheckCardStatus
   * throws ArrayIndexOutOfBoundsException, and a null status is passed on as null.
   */
  default void onCardStatus(CardStatus status, String message) { onReturnMagStripeCardNumber(status == null ? null : CheckCardStatus.values()[status.ordinal()], message); }

  default void onCountFlag(int count, boolean flag) {}

  default void onTextData(boolean success, Hashtable data) {}

  default void onSettle() {}

  default void onCodeFlag(String code, boolean flag) {}

  default void onEnd() {}

  /**
   * The target is onReturnUpdateTerminalSettingResult, not the onReturnTerminalSettingResult used
   * by onTlvError and onTlvText.
   */
  default void onTlvResult(TlvResult result) { onReturnUpdateTerminalSettingResult(result); }

  default void onTextFlag(String text, boolean flag) {}

  default void onList(List items) {}

  default void onHeadset(boolean plugged) {}

  /**
   * Converts by name, so AccountSelectionStatus must have a constant with each SelectionResult
   * name, or valueOf throws IllegalArgumentException. index is passed on as accountsType.
   */
  default void onSelection(SelectionResult result, int index) { onReturnAccountSelectionResult(result == null ? null : AccountSelectionStatus.valueOf(result.name()), index); }

  default void onNotify(Hashtable data) {}

  default void onStatus() {}

  default void onDetect(boolean detected) {}

  default void onUpdateData(boolean success, Hashtable data) {}

  default void onAmount(double amount) {}

  default void onEnabledData(boolean enabled, Hashtable data) {}

  default void onArrays(String[] values) {}

  /** Options for the user to pick from (StringArrayTask mode 0). */
  default void showOptions(String[] items) {}

  /** Choices for the user to pick from (StringArrayTask other modes). */
  default void showChoices(String[] items) {}

  /**
   * The raw Hashtable reaches a Hashtable<String, String> parameter through an unchecked
   * conversion, so its entries are not checked here.
   */
  default void onVasResult(VasResult result, Hashtable data) { onReturnVasResult(result, data); }

  default void onTable(Hashtable data) {}

  /**
   * onDetection does the same, so both names end in onReturnNfcDetectCardResult with the table
   * unchanged.
   */
  default void onDetectionState(CardDetectionState state, Hashtable data) { onReturnNfcDetectCardResult(state, data); }

  default void onDone() {}

  default void onFinish() {}

  default void onEnabled(boolean enabled) {}

  default void onCancelled() {}

  default void onMessageFlag(String message, boolean flag) {}

  default void onAckData(boolean success, Hashtable data) {}

  default void onPinData(boolean success, Hashtable data) {}

  default void onBegin() {}

  default void onTagTable(Hashtable data) {}

  default void onFlag(boolean flag) {}

  default void onStrings(String[] values) {}

  /**
   * onDisplayMessage takes the same route, so both end in onRequestDisplayText with the message
   * unchanged.
   */
  default void onDisplay(DisplayMessage message) { onRequestDisplayText(message); }

  default void onParams(Hashtable data) {}

  default void onControllerEvent(InputMode mode) { onInputMode(mode); }

  default void onClose() {}

  default void onOpen() {}

  default void onLog(String text) {}

  default void onFlagData(boolean flag, Hashtable data) {}

  default void onReport(Hashtable data) {}

  /**
   * PrinterStatus is matched to PrintResult by constant name; a name that PrintResult lacks makes
   * valueOf throw IllegalArgumentException.
   */
  default void onPrinterStatus(PrinterStatus status) { onReturnPrintResult(status == null ? null : PrintResult.valueOf(status.name())); }

  default void onIdle() {}

  default void onHalt() {}

  default void onReset() {}

  /**
   * Overloaded with onPinResult(PinResult, Hashtable). A PinEntryResult with a String goes to
   * onReturnPhoneNumber, while a PinResult with a table goes to onReturnPinEntryResult.
   */
  default void onPinResult(PinEntryResult result, String pin) { onReturnPhoneNumber(result, pin); }

  default void onRetry() {}

  default void onExtra(Hashtable data) {}

  default void onInit() {}

  default void onResume() {}

  default void onEmvStart() {}

  default void onCharging(boolean charging) {}

  default void onConfig(Hashtable data) {}

  default void onPause() {}

  default void onWake() {}

  default void onNameFlag(String name, boolean flag) {}

  default void onStart() {}

  default void onSleep() {}

  default void onMessage(String message) {}

  default void onStop() {}

  default void onAbort() {}

  default void onPowered(boolean powered) {}

  default void onFlush() {}

  default void onString(String value) {}

  /**
   * Each OutcomeType name must exist in ToneType, or valueOf throws IllegalArgumentException.
   * Passing an EmvOutcome instead selects the no-op onOutcome(EmvOutcome).
   */
  default void onOutcome(OutcomeType outcome) { onRequestProduceAudioTone(outcome == null ? null : ToneType.valueOf(outcome.name())); }

  default void onReconnect() {}

  default void onProgress(int percent) {}

  default void onText(String text) {}

  default void onStateData(boolean state, Hashtable data) {}

  default void onUpdate(String value) {}

  default void onPrepare() {}

  default void onToggle(boolean on) {}

  default void onApdu(ApduRecord record) {}

  default void onSummary(Hashtable data) {}

  /**
   * onDisplayResult does the same, so both names end in onReturnDisplayPromptResult.
   */
  default void onButton(DisplayResult result) { onReturnDisplayPromptResult(result); }

  default void onLabel(String label) {}

  default void onStatusData(boolean status, Hashtable data) {}

  default void onListResult(List items) {}

  default void onEntryMode(CardEntryMode mode) { onReturnCheckCardMode(mode); }

  default void onAck(boolean ack) {}

  default void onMute(boolean muted) {}

  default void onPayload(String payload) {}

  /**
   * Uses the same ordinal mapping as onCardStatus but passes the card data table instead of a
   * message. onCardStatus2 is identical.
   */
  default void onCardData(CardStatus status, Hashtable data) { onReturnCheckCardResult(status == null ? null : CheckCardStatus.values()[status.ordinal()], data); }

  default void onReleaseData(boolean success, Hashtable data) {}

  default void onRelease() {}

  /**
   * Empty by default and the target of onError(SessionError, String). The overload taking a
   * PinEntryResult forwards to onReturnPhoneNumber instead, so the first argument's type decides
   * whether anything further runs.
   */
  default void onSessionError(SessionError error, String message) {}

  /** A session failure under its other name. */
  default void onError(SessionError error, String message) { onSessionError(error, message); }

  /** A phone number entry result under its other name. */
  default void onSessionError(PinEntryResult result, String phoneNumber) { onReturnPhoneNumber(result, phoneNumber); }

  /**
   * The message is passed on as the tlv argument; onTlvText does the same.
   */
  default void onTlvError(TlvResult result, String message) { onReturnTerminalSettingResult(result, message); }

  default void onBattery(BatteryLevel level) { onBatteryLevel(level); }

  default void onBusy(boolean busy) {}

  default void onOptions(boolean success, Hashtable data) {}

  /**
   * This resolves to onOutcome(EmvOutcome), which does nothing by default, so the event stops
   * there unless that overload is overridden.
   */
  default void onEmvOutcome(EmvOutcome outcome) { onOutcome(outcome); }

  default void onReady() {}

  default void onTimeout() {}

  default void onDetectFlag(boolean flag) {}

  default void onEmvOption(EmvOption option, Hashtable data) {}

  default void onComplete() {}

  default void onOutcomeData(boolean success, Hashtable data) {}

  /**
   * onDeviceError(ErrorCode, String) reaches onErrorCode the same way. onError(String) and
   * onError(SessionError, String) do not.
   */
  default void onError(ErrorCode error, String message) { onErrorCode(error, message); }

  default void onReaderStatus(CardReaderStatus status) { onDisplayLedIndicator(status); }

  // The events below are the reader's callbacks under the names the listeners implement;
  // a listener overrides the ones it handles.
  default void onReturnEmvCardDataResult(String cardNumber, boolean hasCardEntry) {}
  default void onReturnUpdateGprsSettingsResult(boolean success, Hashtable<String, Object> data) {}
  default void onPowerButtonPressed() {}
  default void onReaderEvent(ReaderEvent event) {}
  default void onPrintDataEnd() {}
  /**
   * Reached only from onCardStatus, with the status converted by ordinal and the message passed as
   * cardNumber.
   */
  default void onReturnMagStripeCardNumber(CheckCardStatus status, String cardNumber) {}
  default void onRequestPrintData(int postion, boolean printError) {}
  default void onReturnKeyExchangeResult(boolean success, Hashtable<String, String> data) {}
  default void onIgnoredEvent() {}
  default void onReturnControlLEDResult(String data, boolean controlled) {}
  default void onIgnoredNotice() {}
  /**
   * Reached only from onTlvResult, with the result unchanged.
   */
  default void onReturnUpdateTerminalSettingResult(TlvResult result) {}
  default void onReturnEmvCardNumber(String serialNo, boolean isCVMRequired) {}
  default void onRequestSelectApplication(List<String> aidList) {}
  default void onReturnAmountConfirmResult(boolean success) {}
  /**
   * Fed by onSelection after the name-based conversion; accountsType carries that method's index.
   */
  default void onReturnAccountSelectionResult(AccountSelectionStatus result, int accountsType) {}
  default void onReturnUpdateAIDResult(Hashtable<String, Object> data) {}
  default void onRequestPanConfirm() {}
  default void onDeviceHere(boolean hasDevice) {}
  default void onReturnEncryptDataResult(boolean success, Hashtable<String, String> data) {}
  default void onAmountEvent(double amount) {}
  default void onReturnReadGprsSettingsResult(boolean success, Hashtable<String, Object> data) {}
  default void onReturnEmvLoadLog(String[] loadLogs) {}
  default void onReturnVasResult(VasResult result, Hashtable<String, String> vasData) {}
  default void onReturnDeviceInfo(Hashtable<String, String> data) {}
  default void onReturnPinEntryResult(PinResult result, Hashtable<String, String> data) {}
  default void onSessionInitialized() {}
  default void onStatusCleared() {}
  default void onReturnEnableInputAmountResult(boolean success) {}
  default void onDeviceDisplayingPrompt() {}
  default void onIgnoredPortEvent(String curPortName, boolean serialMode) {}
  default void onReturnInjectMasterKeyResult(boolean success, Hashtable<String, String> kcvInfo) {}
  default void onReturnInjectSessionKeyResult(boolean success, Hashtable<String, String> kcvInfo) {}
  default void onRequestKeypadResponse() {}
  default void onReturnViposBatchExchangeApduResult(Hashtable<String, Object> response) {}
  default void onReturnEnableAccountSelectionResult(boolean success) {}
  default void onReturnEmvTransactionLog(String[] transLogs) {}
  default void onReturnCAPKDetail(CapkData capkData) {}
  default void onReturnReadTerminalSettingResult(Hashtable<String, String> data) {}
  default void onReturnDisplayPromptResult(DisplayResult result) {}
  default void onBTDisconnected() {}
  default void onStatusSet() {}
  default void onRequestOnlineProcess(String tlv) {}
  default void onReturnReadWiFiSettingsResult(boolean success, Hashtable<String, Object> data) {}
  default void onReturnReadConfigResult(Hashtable<String, String> data) {}
  default void onDisplayLedIndicator(CardReaderStatus message) {}
  default void onIgnoredSignal() {}
  default void onSerialConnected() {}
  default void onPrintDataCancelled() {}
  /**
   * Three forwarding methods end here: onPinResult, onSessionError and onPinEntry, each when
   * called with a PinEntryResult and a String.
   */
  default void onReturnPhoneNumber(app.bluetooth.PinEntryResult result, String phoneNumber) {}
  default void onReleaseCard() {}
  default void onReturnAmount(Hashtable<String, String> amountData) {}
  default void onRequestStartEmv() {}
  default void onRequestTerminalTime() {}
  default void onAudioDevicePlugged() {}
  default void onReturnUpdateCAPKResult(boolean success) {}
  default void onIgnoredDisplayData(Hashtable<String, Object> displayData) {}
  default void onAudioDeviceUnplugged() {}
  default void onRequestFinalConfirm() {}
  default void onReturnTextResult(String text, boolean success) {}
  default void onIgnoredCallback() {}
  default void onUsbConnected() {}
  default void onReturnViposExchangeApduResult(String response) {}
  default void onPowerDown() {}
  default void onRequestSetAmount() {}
  default void onReturnDisableInputAmountResult(boolean success) {}
  default void onSerialDisconnected() {}
  default void onRequestVerifyID(String tableData) {}
  default void onRequestDisplayText(app.bluetooth.DisplayMessage message) {}
  default void onRequestClearDisplay() {}
  default void onRequestDisplayAsterisk(int tableData) {}
  default void onReturnEmvReport(String report) {}
  default void onReturnUpdateWiFiSettingsResult(boolean success, Hashtable<String, Object> data) {}
  default void onReturnCAPKLocation(String AID) {}
  default void onWaitingReprintOrPrintNext() {}
  default void onReturnIntegrityCheckResult(boolean deviceCheckResult) {}
  /**
   * Reached from onPrinterStatus and onPrinter; a null status arrives as null.
   */
  default void onReturnPrintResult(PrintResult result) {}
  default void onReturnDeviceData(Hashtable<String, String> data) {}
  /**
   * Reached from onOutcome(OutcomeType), and so from onOutcomeType, after the name-based
   * conversion; a null outcome arrives as null.
   */
  default void onRequestProduceAudioTone(ToneType toneType) {}
  default void onReturnReversalData(String tlv) {}
  default void onReturnPowerOnIccResult(boolean success, Hashtable<String, String> info) {}
  default void onReturnCAPKList(List<CapkData> capkList) {}
  /**
   * onEntryMode and onCardEntryMode both pass the mode here unchanged.
   */
  default void onReturnCheckCardMode(app.bluetooth.CardEntryMode mode) {}
  default void onReturnCancelCheckCardResult(boolean success) {}
  default void onReturnPowerOffIccResult(boolean success) {}
  default void onReturnBatchData(String tlv) {}
  /**
   * onCardData and onCardStatus2 both arrive here, with a CheckCardStatus picked by ordinal and
   * the raw table passed unchecked.
   */
  default void onReturnCheckCardResult(CheckCardStatus status, Hashtable<String, String> data) {}
  default void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> tlvData) {}
  default void onRequestDisconnect() {}
  default void onReturnTerminalSettingResult(TlvResult result, String tlv) {}
  default void onBatteryLevel(BatteryLevel level) {}
  default void onReturnDisableAccountSelectionResult(boolean success) {}
  default void onReturnCommandResult(boolean success, Hashtable<String, String> data) {}
  /**
   * Overload of onOutcome(OutcomeType); an EmvOutcome argument selects this empty version, which
   * is where onEmvOutcome ends.
   */
  default void onOutcome(EmvOutcome outcome) {}
  default void onEnterStandbyMode() {}
  default void onReturnPanConfirmResult() {}
  default void onReturnDisableInjectMasterKey(boolean success) {}
  default void onReturnNfcDetectCardResult(CardDetectionState result, Hashtable<String, String> info) {}
  default void onDeviceReset() {}
  default void onReturnApduResult(boolean hasResult, Hashtable<String, String> tlvData) {}
  /**
   * The shared target of onError(ErrorCode, String) and onDeviceError(ErrorCode, String).
   */
  default void onErrorCode(ErrorCode result, String errMsg) {}
  default void onInputMode(InputMode mode) {}
  default void onMessage(String text, boolean flag) {}
  default void onOtaInfo(boolean flag, Hashtable result) {}
  default void onCancelRequest() {}
  default void onErrorKind(ErrorKind kind) {}
  default void onCount(int value, boolean flag) {}
  default void onDataResult(boolean flag, Hashtable result) {}
  default void onNotice(String text, boolean flag) {}
  default void onInsertOrSwipe() {}
  default void onStatusText(String text, boolean flag) {}
  default void onStateChanged(boolean flag) {}
  default void onTlvMap(Hashtable tlvMap) {}
  default void onRetry(boolean flag) {}
  default void onBoolTable(boolean flag, Hashtable result) {}
  /**
   * Overloaded with onProgress(int) and onProgress(int, boolean): onProgress(50) calls the int
   * version, and onProgress(50.0) calls this one.
   */
  default void onProgress(double value) {}
  default void onTable(boolean flag, Hashtable result) {}
  default void onNames(String[] names) {}
  default void onInfo(Hashtable data) {}
  /**
   * The raw table is passed to a Hashtable<String, String> parameter without its entries being
   * checked.
   */
  default void onPinResult(PinResult result, Hashtable data) { onReturnPinEntryResult(result, data); }
  default void onConnected() {}
  default void onDisconnected() {}
  default void onText(String text, boolean flag) {}
  default void onBoolData(boolean flag, Hashtable result) {}
  default void onCheckData(boolean flag, Hashtable result) {}
  default void onStringArray(String[] names) {}
  /**
   * onCapkData does the same, so both names end in onReturnCAPKDetail.
   */
  default void onCapk(CapkData data) { onReturnCAPKDetail(data); }
  default void onSortedData(Hashtable data) {}
  default void onDisplayResult(DisplayResult result) { onReturnDisplayPromptResult(result); }
  default void onUnlock() {}
  default void onCommand(String command) {}
  default void onConfigure(boolean flag, Hashtable data) {}
  default void onData(Hashtable data) {}
  default void onCardReaderStatus(CardReaderStatus status) { onDisplayLedIndicator(status); }
  default void onCheckStart() {}
  default void onNothing() {}
  default void onPinEntry(PinEntryResult result, String text) { onReturnPhoneNumber(result, text); }
  default void onUsbDisconnected() {}
  default void onResult(Hashtable result) {}
  default void onSwipeAgain() {}
  default void onCancelSwipe() {}
  default void onStarted() {}
  default void onOpen(boolean flag) {}
  default void onTableData(Hashtable data) {}
  default void onPolling() {}
  default void onRetryPoll() {}
  default void onAlert(String text, boolean flag) {}
  default void onCheckAgain() {}
  default void onPollingStart() {}
  default void onSendCommand(String command) {}
  default void onCheckRequest() {}
  default void onNone() {}
  default void onPaused(boolean flag) {}
  default void onNone2() {}
  default void onHex(String text) {}
  default void onDisplayMessage(DisplayMessage message) { onRequestDisplayText(message); }
  default void onRestart() {}
  default void onNoop(int value) {}
  /**
   * A single String selects this empty overload rather than either two-argument onError.
   */
  default void onError(String text) {}
  default void onStatusInfo(boolean flag, Hashtable data) {}
  default void onStatusMessage(String text) {}
  default void onNoop2() {}
  default void onEnable(boolean flag) {}
  default void onPrinter(PrinterStatus status) { onReturnPrintResult(status == null ? null : PrintResult.valueOf(status.name())); }
  default void onTableUpdate(Hashtable data) {}
  default void onPrompt(String text) {}
  default void onCardInfo(boolean flag, Hashtable data) {}
  default void onCardList(List records) {}
  default void onMode(boolean flag) {}
  default void onFlag2(boolean flag) {}
  default void onNotice3(String text) {}
  default void onCardStatus2(CardStatus status, Hashtable data) { onReturnCheckCardResult(status == null ? null : CheckCardStatus.values()[status.ordinal()], data); }
  default void onStatusTable(boolean flag, Hashtable data) {}
  default void onNoop3() {}
  default void onTlvText(TlvResult result, String text) { onReturnTerminalSettingResult(result, text); }
  default void onNoop4(boolean flag) {}
  default void onTableOut(boolean flag, Hashtable data) {}
  default void onRetrySwipe() {}
  default void onNoop5() {}
  default void onNoop6(boolean flag) {}
  default void onDetection(CardDetectionState state, Hashtable data) { onReturnNfcDetectCardResult(state, data); }
  default void onRetryRead() {}
  default void onApdu(boolean flag, Hashtable data) {}
  /**
   * Unlike onDeviceError(ErrorKind), which does nothing, this overload forwards to onErrorCode.
   */
  default void onDeviceError(ErrorCode error, String text) { onErrorCode(error, text); }
  default void onCardEntryMode(CardEntryMode mode) { onReturnCheckCardMode(mode); }
  /**
   * An OutcomeType argument selects onOutcome(OutcomeType), so this ends in
   * onRequestProduceAudioTone.
   */
  default void onOutcomeType(OutcomeType outcome) { onOutcome(outcome); }
  default void onCapkData(CapkData data) { onReturnCAPKDetail(data); }
  /**
   * A third onProgress overload, selected by the extra boolean argument.
   */
  default void onProgress(int completed, boolean flag) {}
}
