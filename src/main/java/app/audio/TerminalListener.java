/*
 * Receives the terminal's events as callbacks: results as Hashtables, errors, prompts, status
 * changes, PIN and key results, and parsed TLV outcomes. An implementer must supply every abstract
 * method. The default methods forward their event to one of those abstract callbacks, turning enum
 * or object arguments into text with String.valueOf, so overriding the target callback also
 * changes what the default does. Any default may itself be overridden to handle its event
 * directly.
 */
package app.audio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public interface TerminalListener {
    void onResult(Hashtable data) ;

    void onOpen() ;

    void onClose() ;

    void onError(String error) ;

    void onBegin() ;

    void onReset() ;

    void onList(List list) ;

    void onCheck(boolean success, Hashtable data) ;

    void onRemoved() ;

    void onConfirm(boolean success) ;

    void onNotify(String tag) ;

    void onWarning(String warning) ;

    void onEmvOutcome(EmvResult emvResult, Hashtable data) ;

    void onPowerChanged(boolean isOn);

    void onDeviceInfo(Hashtable data) ;

    void onInfo(String info);

    void onTransactionRequest(CardInfo cardInfo) ;

    void onCardData(CardReadStatus cardData, Hashtable data) ;

    void onToggle(boolean success);

    void onPinResult(boolean isOnline, String pinBlock, int ksnLength);

    void onEmvTagsUpdated(Hashtable data) ;

    void onDetail(String ksn,int status, String bitmask, boolean isTripleDES) ;

    void onLog(String log) ;

    void onPause() ;

    void onApplicationSelected(ApplicationData selectedApp) ;

    void onDeviceStatus(DeviceStatus status, String extendedDeviceStatus, int statusAPITag);

    void onErrorCode(ErrorCode errCode, String message) ;

    void onResponse(Hashtable data) ;

    void onErrorMessage(String errMsg) ;

    void onTagsRead(Hashtable data) ;

    void onTlvResult(TlvParseResult tlvParseResult) ;

    void onTlvError(TlvParseResult tlvParseResult, String tag);

    void onDataReceived(String data, boolean success) ;

    void onUpdateResult(String message, boolean success) ;

    void onOptions(String[] options) ;

    void onOperationResult(OperationResult result, String message) ;

    void onCommandResult(String result, boolean success) ;

    void onCancel() ;

    void onTimeout() ;

    void onMessage(String message) ;

    void onStop() ;

    void onTransactionInfo(TransactionInfo transactionInfo) ;

    void onPrompt(String prompt) ;

    void onStatusText(String text) ;

    void onEnabledChanged(boolean enabled) ;

    void onText(String text) ;

    void onCompleted(boolean success) ;

    void onDisplayText(String text) ;

    void onEntryMode(InputMode cardEntryMode) ;

    void onKeyResult(boolean success, String data, int length) ;

    void onValues(String[] values) ;

    void onEntries(ArrayList entries) ;

    void onIdle() ;


    // Events of the audio link, passed on to the callbacks above.
    default void onCardPrompt(InputMode mode) {
        // String.valueOf makes a null mode reach onPrompt as the text "null"; otherwise the text
        // comes from the mode's toString.
        onPrompt(String.valueOf(mode));
    }

    /**
     * The same list object is passed on unchanged, and a null list reaches onList as null.
     */
    default void onItems(List items) {
        onList(items);
    }

    /** The audio settings in use; listeners that do not show them leave this out. */
    default void onAudioConfig(AudioConfig config) {
    }

    /**
     * Goes to the one-argument abstract onTlvResult, not to the two-argument default below.
     */
    default void onTlvParsed(TlvParseResult result) {
        onTlvResult(result);
    }

    /** A parse result for the named tag, under its other name. */
    default void onTlvResult(TlvParseResult result, String tag) {
        // Forwards to onTlvError, so overriding onTlvError also changes what this overload does.
        onTlvError(result, tag);
    }

    /** An error code with its message, under its other name. */
    default void onError(ErrorCode error, String message) {
        // The different arity keeps this apart from onError(String); a call with one String
        // argument never comes here.
        onErrorCode(error, message);
    }

    default void onUiMessage(UiMessage message) {
        // The message reaches onDisplayText as String.valueOf(message), so a null message arrives
        // as the text "null".
        onDisplayText(String.valueOf(message));
    }

    default void onBatteryWarning(BatteryLevel level) {
        // The level reaches onWarning through String.valueOf, the same path as onUiMessage.
        onWarning(String.valueOf(level));
    }
}
