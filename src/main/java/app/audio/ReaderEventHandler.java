/*
 * Receives every callback from the card reader library and hands each event on to CardReader,
 * usually by sending a numbered message or queuing a runnable on CardReader.handler, and otherwise
 * by calling a CardReader method directly. Enums from the library (card mode, read result, UI
 * prompt, error, battery level, transaction outcome) are translated case by case into the app's
 * own enums, and values with no mapping are dropped without a message. State is shared through
 * CardReader's static fields (connected, response, amount, busy, connecting, count) and the
 * controller instance's state field; the reset and USB-failure paths clear these together before
 * the channel is closed. Many callbacks are empty, so those events never reach CardReader.
 */
package app.audio;

import androidx.activity.ActionRunnable;
import app.audio2.BatteryStatus;
import app.audio2.CardCallback;
import app.audio2.CardData;
import app.audio2.CheckCardMode;
import app.audio2.ContactlessResult;
import app.audio2.DataEvent;
import app.audio2.DeviceCallback;
import app.audio2.OutcomeResult;
import app.audio2.PinCallback;
import app.audio2.PinEntryResult;
import app.audio2.ReaderError;
import app.audio2.ReaderListener;
import app.audio2.TransactionOutcome;
import app.messages.MessageSender;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class ReaderEventHandler implements ReaderListener {

    /**
     * CardReader instance whose state field is reset in onReset and onError and which onStart
     * passes to DeviceCommandTask; it must be assigned before those callbacks arrive, or the state
     * assignments throw NullPointerException.
     */
    public CardReader controller;
    /**
     * Set to true by onReady, onClose and onFinished; nothing in this class sets it back to false.
     */
    public boolean closed;

    @Override
    public final void onCardDataRead(boolean flag, Hashtable info) {
    }

    @Override
    public final void onSuspend() {
        // Only the message code is sent; its meaning is decided by whatever reads
        // CardReader.handler.
        MessageSender.sendMessage(3, CardReader.handler);
    }

    @Override
    public final void onReady() {
        closed = true;
    }

    @Override
    public final void onOpen() {
        MessageSender.sendMessage(1, CardReader.handler);
    }

    @Override
    public final void onOnlineSwitch(boolean online) {
        // The second FlagRunnable argument tells the events that share this runnable type apart: 0
        // here, 1 for onPowerChanged, 2 for onBeep and 4 for onCustomResponse.
        CardReader.handler.post(new FlagRunnable(online, 0));
    }

    @Override
    public final void onMessage(String message) {
        // Called directly on the library's calling thread, whereas most other callbacks queue
        // their work on the handler.
        CardReader.display(message);
    }

    @Override
    public final void onSessionData(Hashtable info) {
    }

    @Override
    public final void onDebug(String message) {
        // Text messages carry a code plus the string; code 8 here is separate from the plain
        // sendMessage code 8 used by onRequestCard, which is a different sender method.
        MessageSender.sendTextMessage(8, message, CardReader.handler);
    }

    @Override
    public final void onRequestCard(CardCallback callback) {
        // The CardCallback argument is not used, so the reader's request is only signalled, and
        // the handler side has no callback object to answer through.
        MessageSender.sendMessage(8, CardReader.handler);
    }

    @Override
    public final void onPinEntry(boolean waiting, Hashtable params) {
        // Both the waiting flag and the parameter table are ignored; only the event itself is
        // signalled.
        MessageSender.sendMessage(6, CardReader.handler);
    }

    @Override
    public final void onAmountConfirm(boolean confirmed) {
    }

    @Override
    public final void onInsertCard() {
    }

    @Override
    public final void onReset() {
        // Teardown order: the static connection flag and cached response are cleared and the
        // controller's state is set to NONE before the channel is closed. The USB failure cases in
        // onError repeat the same sequence.
        CardReader.connected = false;
        CardReader.response = null;
        CardReader cardReader = controller;
        cardReader.state = InterfaceType.NONE;
        CardReader.closeChannel();
    }

    @Override
    public final void onAudioDone() {
    }

    @Override
    public final void onApplicationList(List list) {
        // Each element is cast to CardData, so a list holding any other type throws
        // ClassCastException before anything is posted; an empty list still posts an empty
        // appList.
        ArrayList<TransactionInfo> appList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Conversion runs on the calling thread in list order, so index i in appList matches
            // index i of the reader's list.
            TransactionInfo transactionInfo = ProcessingCodeMapper.toTransactionInfo((CardData) list.get(i));
            appList.add(transactionInfo);
        }
        // ActionRunnable codes in this class are 12 for input mode, 13 for the application list
        // and 14 for single card info.
        CardReader.handler.post(new ActionRunnable(13, appList, 0));
    }

    @Override
    public final void onDisplayText(String text) {
        MessageSender.sendTextMessage(1, text, CardReader.handler);
    }

    @Override
    public final void onSwipeError(ContactlessResult contactlessResult, String data) {
    }

    @Override
    public final void onTimeout() {
        MessageSender.sendMessage(12, CardReader.handler);
    }

    @Override
    public final void onOnlineRequest(boolean flag, Hashtable hashtable) {
        // The table must contain "atr", "atrLength" and "ksn" as strings, and the table itself
        // must not be null.
        String atr = (String) hashtable.get("atr");
        // Parsing happens here, before posting, so a missing or non-numeric atrLength throws
        // NumberFormatException in the callback and nothing is queued; for example "24" gives 24.
        int atrLength = Integer.parseInt((String) hashtable.get("atrLength"));
        String ksn = (String) hashtable.get("ksn");
        CardReader.handler.post(new AtrResultRunnable(atrLength, 0, ksn, atr, flag));
    }

    @Override
    public final void onTextDisplay(String text, boolean clear) {
        // TextFlagRunnable kind 1 marks display text; onNotice uses kind 2 with the same runnable
        // type.
        CardReader.handler.post(new TextFlagRunnable(1, text, clear));
    }

    @Override
    public final void onPowerChanged(boolean down) {
        CardReader.handler.post(new FlagRunnable(down, 1));
    }

    @Override
    public final void onAbort() {
        MessageSender.sendMessage(2, CardReader.handler);
    }

    @Override
    public final void onDataEvent(DataEvent dataEvent, Hashtable info) {
    }

    @Override
    public final void onPinResult(boolean success, Hashtable info) {
        // The info table is handed to the runnable as received, together with the success flag.
        CardReader.handler.post(new ResultTableRunnable(success, info, 0));
    }

    @Override
    public final void onKeyInfo(Hashtable hashtable) {
        // TableRunnable kinds are 0 for TLV data, 1 for the EMV result, 2 for the check result, 3
        // for the outcome and 4 for key info, so the receiver can tell apart tables that share one
        // runnable type.
        CardReader.handler.post(new TableRunnable(hashtable, 4));
    }

    @Override
    public final void onLed(boolean flag) {
    }

    @Override
    public final void onInitialized() {
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onEmvResult(Hashtable info) {
        Object lock = AudioConfig.lock;
        // The table is queued with kind 1 and no further processing here.
        CardReader.handler.post(new TableRunnable(info, 1));
    }

    @Override
    public final void onProgressStatus(PinCallback pinCallback) {
    }

    @Override
    public final void onOptions(String[] strings) {
        // StringArrayRunnable kind 0 marks options; onChoiceList uses kind 1.
        CardReader.handler.post(new StringArrayRunnable(strings, 0));
    }

    /**
     * Entry point once the reader starts. With an amount set, reading begins right away if the
     * device is idle; if it is busy, the start is handed to a new thread through DeviceCommandTask
     * mode 4, so this callback is not held up waiting on the device. With no amount, message 7 is
     * sent instead and, if not yet connected, connecting is marked true.
     */
    @Override
    public final void onStart() {
        CardReader cardReader = controller;
        if (CardReader.amount != null) {
            if (!CardReader.busy) {
                CardReader.startReading();
            } else {
                Object lock = AudioConfig.lock;
                new Thread(new DeviceCommandTask(cardReader, 4)).start();
            }
        } else {
            if (!CardReader.connected) {
                CardReader.connecting = true;
            }
            MessageSender.sendMessage(7, CardReader.handler);
        }
    }

    @Override
    public final void onWarningText(String text) {
        MessageSender.sendTextMessage(5, text, CardReader.handler);
    }

    @Override
    public final void onPause(boolean flag) {
    }

    @Override
    public final void onStatus(OutcomeResult outcomeResult) {
    }

    @Override
    public final void onTlvData(Hashtable info) {
        // Queued as kind 0, so the handler side receives the TLV table unchanged.
        CardReader.handler.post(new TableRunnable(info, 0));
    }

    @Override
    public final void onPrompt() {
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onCustomResponse(boolean flag) {
        // Queued as kind 4, the same FlagRunnable type that onOnlineSwitch, onPowerChanged and
        // onBeep use.
        CardReader.handler.post(new FlagRunnable(flag, 4));
    }

    @Override
    public final void onLogin() {
    }

    @Override
    public final void onConfigLoaded(boolean success, Hashtable info) {
        // Both the success flag and the info table are ignored, so success and failure send the
        // same message code 5.
        MessageSender.sendMessage(5, CardReader.handler);
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDeviceInfo(String devInfo) {
        // The device info string goes straight to CardReader on the calling thread, not through
        // the handler.
        CardReader.updateDevicePort(devInfo);
    }

    @Override
    public final void onLog(String message) {
        // Log text is sent with code 7 in the text-message series.
        MessageSender.sendTextMessage(7, message, CardReader.handler);
    }

    @Override
    public final void onProgress(int total, boolean complete) {
    }

    @Override
    public final void onInputMode(CheckCardMode checkCardMode) {
        InputMode inputMode;
        // A null mode is handled before the switch, because switching on a null enum reference
        // throws NullPointerException.
        if (checkCardMode == null) {
            Hashtable codeTable = ProcessingCodeMapper.codeTable;
            inputMode = null;
        } else {
            switch (checkCardMode) {
                case SWIPE:
                    inputMode = InputMode.SWIPE;
                    break;
                case INSERT:
                    inputMode = InputMode.INSERT;
                    break;
                case TAP:
                    inputMode = InputMode.TAP;
                    break;
                case SWIPE_OR_INSERT:
                    inputMode = InputMode.SWIPE_OR_INSERT;
                    break;
                // Any CheckCardMode constant not listed above also yields null.
                default:
                    inputMode = null;
                    break;
            }
        }
        // The message is posted even when inputMode is null, so receivers must accept a null mode.
        CardReader.handler.post(new ActionRunnable(12, inputMode, 0));
    }

    @Override
    public final void onSleep() {
        MessageSender.sendMessage(11, CardReader.handler);
    }

    @Override
    public final void onCardInfo(CardData cardData) {
        // The conversion runs on the calling thread; only the resulting TransactionInfo is queued,
        // as action 14.
        TransactionInfo transactionInfo = ProcessingCodeMapper.toTransactionInfo(cardData);
        CardReader.handler.post(new ActionRunnable(14, transactionInfo, 0));
    }

    @Override
    public final void onSwipeLed(boolean flag) {
    }

    @Override
    public final void onClose() {
        closed = true;
    }

    @Override
    public final void onUiMessage(DeviceCallback deviceCallback) {
        // deviceCallback must not be null, because switching on a null enum throws
        // NullPointerException. Each listed constant maps to the UiMessage of the same name and is
        // delivered directly rather than posted; any constant without a case is ignored.
        switch (deviceCallback) {
            case AMOUNT:
                CardReader.onUiMessage(UiMessage.AMOUNT);
                return;
            case AMOUNT_OK_OR_NOT:
                CardReader.onUiMessage(UiMessage.AMOUNT_OK_OR_NOT);
                return;
            case APPROVED:
                CardReader.onUiMessage(UiMessage.APPROVED);
                return;
            case CALL_YOUR_BANK:
                CardReader.onUiMessage(UiMessage.CALL_YOUR_BANK);
                return;
            case CANCEL_OR_ENTER:
                CardReader.onUiMessage(UiMessage.CANCEL_OR_ENTER);
                return;
            case CARD_ERROR:
                CardReader.onUiMessage(UiMessage.CARD_ERROR);
                return;
            case DECLINED:
                CardReader.onUiMessage(UiMessage.DECLINED);
                return;
            case ENTER_AMOUNT:
                CardReader.onUiMessage(UiMessage.ENTER_AMOUNT);
                return;
            case ENTER_PIN:
                CardReader.onUiMessage(UiMessage.ENTER_PIN);
                return;
            case INCORRECT_PIN:
                CardReader.onUiMessage(UiMessage.INCORRECT_PIN);
                return;
            case INSERT_CARD:
                CardReader.onUiMessage(UiMessage.INSERT_CARD);
                return;
            case NOT_ACCEPTED:
                CardReader.onUiMessage(UiMessage.NOT_ACCEPTED);
                return;
            case PIN_OK:
                CardReader.onUiMessage(UiMessage.PIN_OK);
                return;
            case PLEASE_WAIT:
                CardReader.onUiMessage(UiMessage.PLEASE_WAIT);
                return;
            case PROCESSING_ERROR:
                CardReader.onUiMessage(UiMessage.PROCESSING_ERROR);
                return;
            case REMOVE_CARD:
                CardReader.onUiMessage(UiMessage.REMOVE_CARD);
                return;
            case USE_CHIP_READER:
                CardReader.onUiMessage(UiMessage.USE_CHIP_READER);
                return;
            case USE_MAG_STRIPE:
                CardReader.onUiMessage(UiMessage.USE_MAG_STRIPE);
                return;
            case TRY_AGAIN:
                CardReader.onUiMessage(UiMessage.TRY_AGAIN);
                return;
            case REFER_TO_YOUR_PAYMENT_DEVICE:
                CardReader.onUiMessage(UiMessage.REFER_TO_YOUR_PAYMENT_DEVICE);
                return;
            case TRANSACTION_TERMINATED:
                CardReader.onUiMessage(UiMessage.TRANSACTION_TERMINATED);
                return;
            case TRY_ANOTHER_INTERFACE:
                CardReader.onUiMessage(UiMessage.TRY_ANOTHER_INTERFACE);
                return;
            case ONLINE_REQUIRED:
                CardReader.onUiMessage(UiMessage.ONLINE_REQUIRED);
                return;
            case PROCESSING:
                CardReader.onUiMessage(UiMessage.PROCESSING);
                return;
            case WELCOME:
                CardReader.onUiMessage(UiMessage.WELCOME);
                return;
            case PRESENT_ONLY_ONE_CARD:
                CardReader.onUiMessage(UiMessage.PRESENT_ONLY_ONE_CARD);
                return;
            case CAPK_LOADING_FAILED:
                CardReader.onUiMessage(UiMessage.CAPK_LOADING_FAILED);
                return;
            case LAST_PIN_TRY:
                CardReader.onUiMessage(UiMessage.LAST_PIN_TRY);
                return;
            case INSERT_OR_TAP_CARD:
                CardReader.onUiMessage(UiMessage.INSERT_OR_TAP_CARD);
                return;
            case SELECT_ACCOUNT:
                CardReader.onUiMessage(UiMessage.SELECT_ACCOUNT);
                return;
            case APPROVED_PLEASE_SIGN:
                CardReader.onUiMessage(UiMessage.APPROVED_PLEASE_SIGN);
                return;
            case TAP_CARD_AGAIN:
                CardReader.onUiMessage(UiMessage.TAP_CARD_AGAIN);
                return;
            case AUTHORISING:
                CardReader.onUiMessage(UiMessage.AUTHORISING);
                return;
            case INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD:
                CardReader.onUiMessage(UiMessage.INSERT_OR_SWIPE_CARD_OR_TAP_ANOTHER_CARD);
                return;
            case INSERT_OR_SWIPE_CARD:
                CardReader.onUiMessage(UiMessage.INSERT_OR_SWIPE_CARD);
                return;
            case MULTIPLE_CARDS_DETECTED:
                // MULTIPLE_CARDS_DETECTED falls to break instead of return, but the effect is the
                // same because nothing follows the switch.
                CardReader.onUiMessage(UiMessage.MULTIPLE_CARDS_DETECTED);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onOutcome(Hashtable info) {
        // The outcome table is queued as TableRunnable kind 3.
        CardReader.handler.post(new TableRunnable(info, 3));
    }

    @Override
    public final void onFault(OutcomeResult outcomeResult, String data) {
    }

    @Override
    public final void onSwipeResult(ContactlessResult contactlessResult, Hashtable info) {
        CardReadStatus status;
        // contactlessResult must not be null. The library's NO_CARD becomes CardReadStatus.NONE;
        // every other listed value keeps its name.
        switch (contactlessResult) {
            case NO_CARD:
                status = CardReadStatus.NONE;
                break;
            case ICC:
                status = CardReadStatus.ICC;
                break;
            case NOT_ICC:
                status = CardReadStatus.NOT_ICC;
                break;
            case BAD_SWIPE:
                status = CardReadStatus.BAD_SWIPE;
                break;
            case MCR:
                status = CardReadStatus.MCR;
                break;
            case MAG_HEAD_FAIL:
                status = CardReadStatus.MAG_HEAD_FAIL;
                break;
            case TAP_CARD_DETECTED:
                status = CardReadStatus.TAP_CARD_DETECTED;
                break;
            default:
                // Unlisted results return here, so they send nothing to CardReader.
                return;
        }
        // The mapped status and the raw info table are passed together, so the receiver gets both
        // the classification and the tag data.
        CardReader.postMessageWithTags(status, info);
    }

    @Override
    public final void onCheckResult(Hashtable info) {
        // The check result table is queued as TableRunnable kind 2.
        CardReader.handler.post(new TableRunnable(info, 2));
    }

    @Override
    public final void onBeep(boolean success) {
        // Queued as FlagRunnable kind 2.
        CardReader.handler.post(new FlagRunnable(success, 2));
    }

    @Override
    public final void onRestart() {
        // Unlike onStart, this calls startReading without checking amount or busy.
        CardReader.startReading();
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onApduResponse(boolean flag, Hashtable info) {
        // Same rules as onOnlineRequest: "apdu" and "apduLength" must be present as strings, and
        // apduLength is parsed before posting, so "10" becomes 10 and a bad value throws
        // NumberFormatException in the callback.
        String apdu = (String) info.get("apdu");
        int apduLength = Integer.parseInt((String) info.get("apduLength"));
        CardReader.handler.post(new ApduResultRunnable(flag, apdu, apduLength, 0));
    }

    @Override
    public final void onStandby() {
    }

    @Override
    public final void onCandidateList(List list) {
        // The list must be an ArrayList; any other List implementation throws ClassCastException.
        ArrayList candidates = (ArrayList) list;
        // count is written before the post, so by the time the ListRunnable runs it matches the
        // list it carries; for example, three candidates set count to 3.
        CardReader.count = candidates.size();
        CardReader.handler.post(new ListRunnable(candidates, 0));
    }

    @Override
    public final void onError(ReaderError readerError, String message) {
        CardReader cardReader = controller;
        // readerError must not be null. Some library errors share one app code: CMD_NOT_SUPPORT is
        // reported as CMD_NOT_AVAILABLE, and WAITING_FOR_DEVICE as DEVICE_BUSY.
        switch (readerError) {
            case CMD_NOT_AVAILABLE:
                CardReader.reportError(ErrorCode.CMD_NOT_AVAILABLE, message);
                return;
            case CMD_NOT_SUPPORT:
                CardReader.reportError(ErrorCode.CMD_NOT_AVAILABLE, message);
                return;
            case COMM_ERROR:
                CardReader.reportError(ErrorCode.COMM_ERROR, message);
                return;
            case COMM_LINK_UNINITIALIZED:
                CardReader.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, message);
                return;
            case CRC_ERROR:
                CardReader.reportError(ErrorCode.CRC_ERROR, message);
                return;
            case DEVICE_BUSY:
                CardReader.reportError(ErrorCode.DEVICE_BUSY, message);
                return;
            case INPUT_INVALID:
                CardReader.reportError(ErrorCode.INPUT_INVALID, message);
                return;
            case TIMEOUT:
                CardReader.reportError(ErrorCode.TIMEOUT, message);
                return;
            case UNKNOWN:
                CardReader.reportError(ErrorCode.UNKNOWN, message);
                return;
            case VOLUME_WARNING_NOT_ACCEPTED:
                CardReader.reportError(ErrorCode.VOLUME_WARNING_NOT_ACCEPTED, message);
                return;
            case WAITING_FOR_DEVICE:
                CardReader.reportError(ErrorCode.DEVICE_BUSY, message);
                return;
            case INVALID_FUNCTION_IN_CURRENT_MODE:
                CardReader.reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, message);
                return;
            case FAIL_TO_START_AUDIO:
                // An audio start failure clears connected and the controller state, but it keeps
                // the cached response and does not close the channel.
                CardReader.connected = false;
                cardReader.state = InterfaceType.NONE;
                CardReader.reportError(ErrorCode.FAIL_TO_START_AUDIO, message);
                return;
            case USB_DEVICE_NOT_FOUND:
                // The three USB failures repeat the onReset teardown before reporting, so the
                // state is already reset when the error is handled.
                CardReader.connected = false;
                CardReader.response = null;
                cardReader.state = InterfaceType.NONE;
                CardReader.closeChannel();
                CardReader.reportError(ErrorCode.USB_DEVICE_NOT_FOUND, message);
                return;
            case USB_DEVICE_PERMISSION_DENIED:
                CardReader.connected = false;
                CardReader.response = null;
                cardReader.state = InterfaceType.NONE;
                CardReader.closeChannel();
                CardReader.reportError(ErrorCode.USB_DEVICE_PERMISSION_DENIED, message);
                return;
            case USB_NOT_SUPPORTED:
                CardReader.connected = false;
                CardReader.response = null;
                cardReader.state = InterfaceType.NONE;
                CardReader.closeChannel();
                CardReader.reportError(ErrorCode.USB_NOT_SUPPORTED, message);
                break;
            // Error values with no case produce no report and change no state.
            default:
                break;
        }
    }

    @Override
    public final void onNotice(String text, boolean flag) {
        // Notices use TextFlagRunnable kind 2, which keeps them apart from display text posted by
        // onTextDisplay as kind 1.
        CardReader.handler.post(new TextFlagRunnable(2, text, flag));
    }

    @Override
    public final void onChoiceList(String[] strings) {
        // StringArrayRunnable kind 1 marks a choice list, distinct from the options posted by
        // onOptions as kind 0.
        CardReader.handler.post(new StringArrayRunnable(strings, 1));
    }

    @Override
    public final void onWaitingCancel() {
        // Only the event is signalled, with code 10.
        MessageSender.sendMessage(10, CardReader.handler);
    }

    @Override
    public final void onLoaded() {
        Object session = CardReader.session;
    }

    @Override
    public final void onBatteryLow(BatteryStatus batteryStatus) {
        // batteryStatus must not be null; only LOW and CRITICALLY_LOW reach CardReader, and any
        // other status is ignored.
        switch (batteryStatus) {
            case LOW:
                CardReader.onBatteryLow(BatteryLevel.LOW);
                break;
            case CRITICALLY_LOW:
                CardReader.onBatteryLow(BatteryLevel.CRITICALLY_LOW);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFinished() {
        closed = true;
    }

    @Override
    public final void onWarning(String message) {
        // Warnings use text code 2, which keeps them apart from onWarningText (5), info (6), log
        // (7) and debug (8).
        MessageSender.sendTextMessage(2, message, CardReader.handler);
    }

    @Override
    public final void onInfo(String message) {
        // Info text is sent with code 6.
        MessageSender.sendTextMessage(6, message, CardReader.handler);
    }

    @Override
    public final void onVolume(int volume) {
    }

    @Override
    public final void onResponse(PinEntryResult pinEntryResult, String apdu) {
    }

    @Override
    public final void onTransactionResult(TransactionOutcome transactionOutcome) {
        EmvResult result;
        // transactionOutcome must not be null. Each mapped outcome keeps its name in EmvResult.
        switch (transactionOutcome) {
            case APPROVED:
                result = EmvResult.APPROVED;
                break;
            case TERMINATED:
                result = EmvResult.TERMINATED;
                break;
            case DECLINED:
                result = EmvResult.DECLINED;
                break;
            case CANCEL:
                result = EmvResult.CANCEL;
                break;
            case CAPK_FAIL:
                result = EmvResult.CAPK_FAIL;
                break;
            case NOT_ICC:
                result = EmvResult.NOT_ICC;
                break;
            case CARD_BLOCKED:
                result = EmvResult.CARD_BLOCKED;
                break;
            case DEVICE_ERROR:
                result = EmvResult.DEVICE_ERROR;
                break;
            case CARD_NOT_SUPPORTED:
                result = EmvResult.CARD_NOT_SUPPORTED;
                break;
            case MISSING_MANDATORY_DATA:
                result = EmvResult.MISSING_MANDATORY_DATA;
                break;
            case NO_EMV_APPS:
                result = EmvResult.NO_EMV_APPS;
                break;
            case INVALID_ICC_DATA:
                result = EmvResult.INVALID_ICC_DATA;
                break;
            case CONDITION_NOT_SATISFIED:
                result = EmvResult.CONDITION_NOT_SATISFIED;
                break;
            case APPLICATION_BLOCKED:
                result = EmvResult.APPLICATION_BLOCKED;
                break;
            case ICC_CARD_REMOVED:
                result = EmvResult.ICC_CARD_REMOVED;
                break;
            case NOT_ACCEPTED: {
                EmvResult approved = EmvResult.APPROVED;
                return;
            }
            // Any outcome without a mapping returns without posting a result.
            default:
                return;
        }
        // A new empty table is sent with every result, so this path never passes tag data to the
        // receiver.
        Hashtable<Object, Object> emptyData = new Hashtable<>();
        ReaderCommands.postResult(result, emptyData, 20, CardReader.handler);
    }
}
