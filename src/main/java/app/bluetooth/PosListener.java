package app.bluetooth;

import java.util.Hashtable;
import java.util.List;

/**
 * Callback surface for reader events; implementers must supply every method.
 */
public interface PosListener {
  void onTagFlag(String tag, boolean flag);

  /**
   * Result callbacks pass a success flag with a Hashtable of returned fields.
   */
  void onResultData(boolean success, Hashtable data);

  void onConnect();

  /**
   * Reports the phone is unsupported or the operation was interrupted.
   */
  void onDeviceError(ErrorKind kind);

  void onDisconnect();

  /**
   * Card presence or read state with a message.
   */
  void onCardStatus(CardStatus status, String message);

  void onCountFlag(int count, boolean flag);

  void onTextData(boolean success, Hashtable data);

  void onSettle();

  void onCodeFlag(String code, boolean flag);

  void onEnd();

  /**
   * Carries the outcome of a TLV operation without a message; onTlvError carries one.
   */
  void onTlvResult(TlvResult result);

  void onTextFlag(String text, boolean flag);

  void onList(List items);

  void onHeadset(boolean plugged);

  /**
   * index is the chosen entry when selection succeeds.
   */
  void onSelection(SelectionResult result, int index);

  void onNotify(Hashtable data);

  void onStatus();

  void onDetect(boolean detected);

  void onUpdateData(boolean success, Hashtable data);

  void onAmount(double amount);

  void onEnabledData(boolean enabled, Hashtable data);

  void onArrays(String[] values);

  void onVasResult(VasResult result, Hashtable data);

  void onTable(Hashtable data);

  /**
   * Card detection state with the fields read so far.
   */
  void onDetectionState(CardDetectionState state, Hashtable data);

  void onDone();

  void onFinish();

  void onEnabled(boolean enabled);

  void onCancelled();

  void onMessageFlag(String message, boolean flag);

  void onAckData(boolean success, Hashtable data);

  void onPinData(boolean success, Hashtable data);

  void onBegin();

  void onTagTable(Hashtable data);

  void onFlag(boolean flag);

  void onStrings(String[] values);

  void onDisplay(DisplayMessage message);

  void onParams(Hashtable data);

  void onControllerEvent(InputMode mode);

  void onClose();

  void onOpen();

  void onLog(String text);

  void onFlagData(boolean flag, Hashtable data);

  void onReport(Hashtable data);

  void onPrinterStatus(PrinterStatus status);

  void onIdle();

  void onHalt();

  void onReset();

  /**
   * Result of PIN entry with the entered PIN value.
   */
  void onPinResult(PinEntryResult result, String pin);

  void onRetry();

  void onExtra(Hashtable data);

  void onInit();

  void onResume();

  void onEmvStart();

  void onCharging(boolean charging);

  void onConfig(Hashtable data);

  void onPause();

  void onWake();

  void onNameFlag(String name, boolean flag);

  void onStart();

  void onSleep();

  void onMessage(String message);

  void onStop();

  void onAbort();

  void onPowered(boolean powered);

  void onFlush();

  void onString(String value);

  void onOutcome(OutcomeType outcome);

  void onReconnect();

  /**
   * percent is progress from 0 to 100.
   */
  void onProgress(int percent);

  void onText(String text);

  void onStateData(boolean state, Hashtable data);

  void onUpdate(String value);

  void onPrepare();

  void onToggle(boolean on);

  /**
   * One APDU exchange record.
   */
  void onApdu(ApduRecord record);

  void onSummary(Hashtable data);

  void onButton(DisplayResult result);

  void onLabel(String label);

  void onStatusData(boolean status, Hashtable data);

  void onListResult(List items);

  /**
   * The card entry method in use.
   */
  void onEntryMode(CardEntryMode mode);

  void onAck(boolean ack);

  void onMute(boolean muted);

  void onPayload(String payload);

  void onCardData(CardStatus status, Hashtable data);

  void onReleaseData(boolean success, Hashtable data);

  void onRelease();

  /**
   * Session failure with a message describing it.
   */
  void onSessionError(SessionError error, String message);

  void onTlvError(TlvResult result, String message);

  /**
   * Raised when the battery is low or critically low.
   */
  void onBattery(BatteryLevel level);

  void onBusy(boolean busy);

  void onOptions(boolean success, Hashtable data);

  /**
   * Final EMV transaction result.
   */
  void onEmvOutcome(EmvOutcome outcome);

  void onReady();

  void onTimeout();

  void onDetectFlag(boolean flag);

  /**
   * Option chosen for the EMV flow and its data.
   */
  void onEmvOption(EmvOption option, Hashtable data);

  void onComplete();

  void onOutcomeData(boolean success, Hashtable data);

  /**
   * Generic failure with an error code and message; the message may be empty.
   */
  void onError(ErrorCode error, String message);

  void onReaderStatus(CardReaderStatus status);
}
