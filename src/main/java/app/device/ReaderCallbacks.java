/*
 * Adapts the card reader's listener interface to a DeviceController: most callbacks post a task to
 * the static DeviceController.handler, tagged with a small integer code that tells apart events
 * sharing one task type, while a few call the controller or static DeviceController members
 * directly on the calling thread. Library enums are translated into same-named app.device enums,
 * some by constant name and some by ordinal, and some hashtables are converted or copied before
 * posting. Callbacks with empty bodies drop their event. The controller field must be assigned
 * before any callback that dereferences it arrives. The cancel and retry callbacks first check
 * ReaderOperation.inProgress and finish that operation instead of forwarding.
 */
package app.device;

import app.bluetooth.CardDetectionState;
import app.bluetooth.CardReaderStatus;
import app.bluetooth.CardStatus;
import app.bluetooth.CardEntryMode;
import app.bluetooth.CapkData;
import app.bluetooth.DisplayMessage;
import app.bluetooth.DisplayResult;
import app.bluetooth.EmvOutcome;
import app.bluetooth.ErrorCode;
import app.bluetooth.ErrorKind;
import app.bluetooth.InputMode;
import app.bluetooth.OutcomeType;
import app.bluetooth.PinEntryResult;
import app.bluetooth.PinResult;
import app.bluetooth.PosListener;
import app.bluetooth.PrinterStatus;
import app.bluetooth.SelectionResult;
import app.bluetooth.SessionError;
import app.bluetooth.TlvResult;
import app.bluetooth.VasResult;
import app.bluetooth.BatteryLevel;
import app.callback.BlockTask;
import app.task.ControllerTask;
import device.ota.OtaController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Receives the card reader's callbacks and forwards them to DeviceController,
 * mostly by posting tasks onto its handler.
 */
public final class ReaderCallbacks implements PosListener {

    /**
     * Receiver of almost every forwarded event; it is public and never assigned here, so callbacks
     * that call it directly, such as onStart, onHex or onCardStatus2, throw a NullPointerException
     * while it is still null.
     */
    public DeviceController controller;
    /**
     * Set to true by onConnected, onUnlock and onStarted; nothing here ever resets it to false.
     */
    public boolean ready;

    @Override
    public final void onMessage(String text, boolean flag) {
        // onMessage, onStatusText and onAlert all post an ActionTask with the same argument order,
        // so the trailing code (4 here, 1 and 2 there) is the only thing that tells the task which
        // event it carries.
        DeviceController.handler.post(new ActionTask(flag, text, 4));
    }

    @Override
    public final void onOtaInfo(boolean flag, Hashtable result) {
    }

    @Override
    public final void onCancelRequest() {
        // An operation in progress is finished instead of forwarding the event
        if (ReaderOperation.inProgress) {
            // Completing with false ends the pending operation as a failure, and no action is
            // posted; onCheckRequest, onRetrySwipe and onRetryRead follow the same pattern with
            // different action codes.
            ReaderOperation.complete(false);
        } else {
            // With no operation pending, action code 5 is posted through EmvUtils onto the
            // controller's handler.
            EmvUtils.postAction(controller, 5, DeviceController.handler);
        }
    }

    @Override
    public final void onErrorKind(ErrorKind kind) {
        // Dispatch is by ordinal, not by constant: ordinal 1 maps to INTERRUPTED and ordinal 0 to
        // PHONE_NOT_SUPPORTED, and any other ordinal is ignored; reordering ErrorKind changes the
        // mapping. handleInput runs on the calling thread, and a null kind throws a
        // NullPointerException.
        switch (kind.ordinal()) {
            case 1:
                controller.handleInput(InterruptReason.INTERRUPTED);
                break;
            case 0:
                controller.handleInput(InterruptReason.PHONE_NOT_SUPPORTED);
                break;
            default:
                return;
        }
    }

    @Override
    public final void onReady() {
    }

    @Override
    public final void onCardStatus(CardStatus status, String text) {
    }

    @Override
    public final void onCount(int value, boolean flag) {
    }

    @Override
    public final void onDataResult(boolean flag, Hashtable result) {
        // FlagTableTask codes used here are 0 for onTableOut, 1 for onStatusTable, 2 for
        // onCheckData, 3 for this callback and 4 for onBoolData; the table is handed over
        // uncopied.
        DeviceController.handler.post(new FlagTableTask(flag, result, 3));
    }

    @Override
    public final void onStart() {
        // Runs directly on the callback thread rather than being posted, so the controller sees
        // the connection before any task queued after it.
        controller.onConnectionReady();
    }

    @Override
    public final void onNotice(String text, boolean flag) {
    }

    @Override
    public final void onInsertOrSwipe() {
        EmvUtils.postAction(controller, 22, DeviceController.handler);
    }

    @Override
    public final void onTlvResult(TlvResult result) {
        // The TlvResult is converted to a result code by ProtocolUtils before postCard is called
        // directly on the calling thread.
        controller.postCard(ProtocolUtils.toResultCode(result));
    }

    @Override
    public final void onStatusText(String text, boolean flag) {
        DeviceController.handler.post(new ActionTask(flag, text, 1));
    }

    /**
     * The list must actually be an ArrayList, or the cast throws. Its size is recorded in
     * DeviceController.lastMode before the task is posted.
     */
    @Override
    public final void onList(List list) {
        final ArrayList items = (ArrayList) list;
        DeviceController.lastMode = items.size();
        // ControllerTask carries code 14 for this list; onCardList uses 12 and onEntryMode uses 11
        // with the same task type.
        DeviceController.handler.post(new ControllerTask(controller, 14, items));
    }

    @Override
    public final void onStateChanged(boolean flag) {
    }

    @Override
    public final void onSelection(SelectionResult result, int value) {
    }

    @Override
    public final void onTlvMap(Hashtable tlvMap) {
        final Hashtable converted = new Hashtable();
        // toArray takes a snapshot of the keys so that the loop does not iterate the live key set.
        final Object[] keys = tlvMap.keySet().toArray();
        // Arrays.sort on an Object array needs all keys to be mutually Comparable, otherwise it
        // throws. Because the result is a Hashtable, which does not keep insertion order, sorting
        // only fixes the order in which toResultCode is called.
        Arrays.sort(keys);
        for (Object key : keys) {
            // Each key must be a String and each value a TlvResult, or the cast throws a
            // ClassCastException and nothing is posted.
            converted.put((String) key, ProtocolUtils.toResultCode((TlvResult) tlvMap.get(key)));
        }
        DeviceController.handler.post(new TableTask(converted, 5));
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onRetry(boolean flag) {
    }

    @Override
    public final void onBoolTable(boolean flag, Hashtable result) {
    }

    @Override
    public final void onProgress(double value) {
        // The baseline is the static DeviceController.progress, shared across calls.
        final double current = DeviceController.progress;
        // Progress never goes backwards: a lower value nudges the last one up, staying below 100
        if (value < current) {
            // For example, with a stored 50.0 and a reported 30.0, progress becomes 51.0 and 51.0
            // is passed to setVolumeLevel.
            final double next = current + 1.0;
            DeviceController.progress = next;
            // The step is undone at 100 or above. For example, 99.0 goes to 100.0 and is reset to
            // 99.0, and 99.5 goes to 100.5 and is reset to 99.5, so the value stays where it was.
            if (next >= 100.0) {
                DeviceController.progress = next - 1.0;
            }
            controller.setVolumeLevel(DeviceController.progress);
        } else {
            // The reported value is used as is, including values of 100 or more, since no clamp
            // applies on this branch.
            controller.setVolumeLevel(value);
        }
    }

    @Override
    public final void onTable(boolean flag, Hashtable result) {
    }

    @Override
    public final void onNames(String[] names) {
        // StringArrayTask uses code 0 here and 1 in onStringArray; the array reference is passed
        // without a copy.
        DeviceController.handler.post(new StringArrayTask(names, 0));
    }

    @Override
    public final void onVasResult(VasResult result, Hashtable data) {
        // A null result, or a constant with no case, leaves status null, and the task is still
        // posted with that null status.
        VasStatus status = null;
        if (result != null) {
            // Matching is by constant name, so this mapping survives reordering of VasResult,
            // unlike the ordinal switches elsewhere.
            switch (result) {
                case SUCCESS:
                    status = VasStatus.SUCCESS;
                    break;
                case VAS_DATA_NOT_FOUND:
                    status = VasStatus.VAS_DATA_NOT_FOUND;
                    break;
                case VAS_DATA_NOT_ACTIVATED:
                    status = VasStatus.VAS_DATA_NOT_ACTIVATED;
                    break;
                case USER_INTERVENTION_REQUIRED:
                    status = VasStatus.USER_INTERVENTION_REQUIRED;
                    break;
                case INCORRECT_COMMAND_DATA:
                    status = VasStatus.INCORRECT_COMMAND_DATA;
                    break;
                case UNSUPPORTED_APP_VERSION:
                    status = VasStatus.UNSUPPORTED_APP_VERSION;
                    break;
                case NON_VAS_CARD_DETECTED:
                    status = VasStatus.NON_VAS_CARD_DETECTED;
                    break;
                default:
                    break;
            }
        }
        // BlockTask is shared with different payloads and codes: 4 for session errors with text, 5
        // here, 9 for EMV outcomes and 11 for card detection states.
        DeviceController.handler.post(new BlockTask(controller, status, data, 5));
    }

    @Override
    public final void onInfo(Hashtable data) {
    }

    @Override
    public final void onPinResult(PinResult result, Hashtable data) {
    }

    @Override
    public final void onConnected() {
        // ready is set before action 8 is posted, so the posted task already sees it as true.
        ready = true;
        EmvUtils.postAction(controller, 8, DeviceController.handler);
    }

    @Override
    public final void onDisconnected() {
    }

    @Override
    public final void onEnabled(boolean flag) {
    }

    @Override
    public final void onReset() {
    }

    @Override
    public final void onText(String text, boolean flag) {
        // A failure text is reported to ReaderOperation only when flag is false; in both cases the
        // static handleTextCallback then runs on the calling thread.
        if (!flag) {
            ReaderOperation.reportFailure(text);
        }
        DeviceController.handleTextCallback(text, flag);
    }

    @Override
    public final void onBoolData(boolean flag, Hashtable result) {
        DeviceController.handler.post(new FlagTableTask(flag, result, 4));
    }

    @Override
    public final void onCheckData(boolean flag, Hashtable result) {
        DeviceController.handler.post(new FlagTableTask(flag, result, 2));
    }

    @Override
    public final void onIdle() {
    }

    @Override
    public final void onConfig(Hashtable data) {
        // onConfig and onResult both hand the table unchanged to the static
        // DeviceController.postResult.
        DeviceController.postResult(data);
    }

    @Override
    public final void onFlag(boolean flag) {
    }

    @Override
    public final void onStringArray(String[] names) {
        DeviceController.handler.post(new StringArrayTask(names, 1));
    }

    @Override
    public final void onCapk(CapkData data) {
        // The library CapkData is converted into app.device.CapkData by ProtocolUtils.copyResult,
        // then posted with CommandTask code 1.
        final app.device.CapkData entry = ProtocolUtils.copyResult(data);
        DeviceController.handler.post(new CommandTask(controller, entry, 1));
    }

    @Override
    public final void onSortedData(Hashtable data) {
        // onSortedData and onData both copy through ProtocolUtils.sortedCopy, with codes 6 and 4,
        // while onTableData and onTableUpdate post the original table with codes 3 and 1.
        final Hashtable sorted = ProtocolUtils.sortedCopy(data);
        DeviceController.handler.post(new TableTask(sorted, 6));
    }

    @Override
    public final void onDisplayResult(DisplayResult result) {
    }

    @Override
    public final void onUnlock() {
        // Only marks the listener ready; nothing is forwarded to the controller.
        ready = true;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onCommand(String command) {
        // DeviceCommandTask2 codes in use are 3 for onError, 4 for onPrompt, 7 for
        // onStatusMessage, 8 for onSendCommand and 9 here.
        DeviceController.handler.post(new DeviceCommandTask2(controller, command, 9));
    }

    @Override
    public final void onConfigure(boolean flag, Hashtable data) {
    }

    @Override
    public final void onData(Hashtable data) {
        final Hashtable sorted = ProtocolUtils.sortedCopy(data);
        DeviceController.handler.post(new TableTask(sorted, 4));
    }

    @Override
    public final void onCardReaderStatus(CardReaderStatus status) {
    }

    @Override
    public final void onCheckStart() {
        EmvUtils.postAction(controller, 15, DeviceController.handler);
    }

    @Override
    public final void onSettle() {
    }

    @Override
    public final void onNothing() {
    }

    @Override
    public final void onPinEntry(PinEntryResult result, String text) {
    }

    @Override
    public final void onUsbDisconnected() {
        // Teardown order: the session flag and the stored response are cleared and the port mode
        // is reset before the controller is released. onDeviceError repeats the same four steps
        // for its USB cases.
        DeviceController.isSessionActive = false;
        DeviceController.response = null;
        controller.mode = PortType.NONE;
        DeviceController.releaseController();
        // The OTA layer is told of the disconnect only when DeviceController2.initialized is set.
        if (DeviceController2.initialized) {
            // Any Throwable from the OTA report is caught and discarded, so action 9 below is
            // always posted.
            try { OtaController.getInstance(null, null).reportCommError("USB disconnected", true); } catch (Throwable t) {}
        }
        EmvUtils.postAction(controller, 9, DeviceController.handler);
    }

    @Override
    public final void onResult(Hashtable result) {
        DeviceController.postResult(result);
    }

    @Override
    public final void onSwipeAgain() {
        EmvUtils.postAction(controller, 11, DeviceController.handler);
    }

    @Override
    public final void onCancelSwipe() {
        EmvUtils.postAction(controller, 28, DeviceController.handler);
    }

    @Override
    public final void onStarted() {
        ready = true;
    }

    @Override
    public final void onOpen(boolean flag) {
        // DeferredControllerAction codes in use are 0 here, 3 for onMode, 4 for onPaused, 5 for
        // onEnable and 6 for onFlag2, each carrying the callback's flag.
        DeviceController.handler.post(new DeferredControllerAction(controller, flag, 0));
    }

    @Override
    public final void onTableData(Hashtable data) {
        DeviceController.handler.post(new TableTask(data, 3));
    }

    @Override
    public final void onPolling() {
        // IntTask gets no controller; code 1 marks polling and onPollingStart uses 0.
        DeviceController.handler.post(new IntTask(1));
    }

    @Override
    public final void onRetryPoll() {
        EmvUtils.postAction(controller, 10, DeviceController.handler);
    }

    @Override
    public final void onAlert(String text, boolean flag) {
        DeviceController.handler.post(new ActionTask(flag, text, 2));
    }

    @Override
    public final void onCheckAgain() {
        EmvUtils.postAction(controller, 18, DeviceController.handler);
    }

    @Override
    public final void onPollingStart() {
        DeviceController.handler.post(new IntTask(0));
    }

    @Override
    public final void onSendCommand(String command) {
        DeviceController.handler.post(new DeviceCommandTask2(controller, command, 8));
    }

    @Override
    public final void onCheckRequest() {
        if (ReaderOperation.inProgress) {
            ReaderOperation.complete(false);
        } else {
            EmvUtils.postAction(controller, 3, DeviceController.handler);
        }
    }

    @Override
    public final void onNone() {
    }

    @Override
    public final void onPaused(boolean flag) {
        DeviceController.handler.post(new DeferredControllerAction(controller, flag, 4));
    }

    @Override
    public final void onNone2() {
    }

    @Override
    public final void onHex(String text) {
        // Called directly on the callback thread with the raw text.
        controller.dispatchData(text);
    }

    @Override
    public final void onDisplayMessage(DisplayMessage message) {
        // Dispatch is by ordinal, so reordering or inserting DisplayMessage constants silently
        // changes which app.device.DisplayMessage is shown. The cases are not in numeric order, for example 34
        // sits between 4 and 5. Each ordinal must still map to exactly one app.device.DisplayMessage. Ordinals
        // with no case, currently anything above 44, show nothing.
        switch (message.ordinal()) {
            case 0:
                // Each case calls postEntry directly on the calling thread rather than posting a
                // task; a null message throws a NullPointerException at the ordinal call.
                controller.postEntry(app.device.DisplayMessage.AMOUNT);
                break;
            case 1:
                controller.postEntry(app.device.DisplayMessage.AMOUNT_OK_OR_NOT);
                break;
            case 2:
                controller.postEntry(app.device.DisplayMessage.APPROVED);
                break;
            case 3:
                controller.postEntry(app.device.DisplayMessage.CALL_YOUR_BANK);
                break;
            case 4:
                controller.postEntry(app.device.DisplayMessage.CANCEL_OR_ENTER);
                break;
            case 34:
                controller.postEntry(app.device.DisplayMessage.CAPK_LOADING_FAILED);
                break;
            case 5:
                controller.postEntry(app.device.DisplayMessage.CARD_ERROR);
                break;
            case 6:
                controller.postEntry(app.device.DisplayMessage.DECLINED);
                break;
            case 7:
                controller.postEntry(app.device.DisplayMessage.ENTER_AMOUNT);
                break;
            case 8:
                controller.postEntry(app.device.DisplayMessage.ENTER_PIN);
                break;
            case 9:
                controller.postEntry(app.device.DisplayMessage.INCORRECT_PIN);
                break;
            case 10:
                controller.postEntry(app.device.DisplayMessage.INSERT_CARD);
                break;
            case 29:
                controller.postEntry(app.device.DisplayMessage.LAST_PIN_TRY);
                break;
            case 11:
                controller.postEntry(app.device.DisplayMessage.NOT_ACCEPTED);
                break;
            case 33:
                controller.postEntry(app.device.DisplayMessage.ONLINE_REQUIRED);
                break;
            case 12:
                controller.postEntry(app.device.DisplayMessage.PIN_OK);
                break;
            case 13:
                controller.postEntry(app.device.DisplayMessage.PLEASE_WAIT);
                break;
            case 23:
                controller.postEntry(app.device.DisplayMessage.PRESENT_ONLY_ONE_CARD);
                break;
            case 21:
                controller.postEntry(app.device.DisplayMessage.PROCESSING);
                break;
            case 14:
                controller.postEntry(app.device.DisplayMessage.PROCESSING_ERROR);
                break;
            case 27:
                controller.postEntry(app.device.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE);
                break;
            case 15:
                controller.postEntry(app.device.DisplayMessage.REMOVE_CARD);
                break;
            case 30:
                controller.postEntry(app.device.DisplayMessage.TRANSACTION_TERMINATED);
                break;
            case 18:
                controller.postEntry(app.device.DisplayMessage.TRY_AGAIN);
                break;
            case 32:
                controller.postEntry(app.device.DisplayMessage.TRY_ANOTHER_INTERFACE);
                break;
            case 16:
                controller.postEntry(app.device.DisplayMessage.USE_CHIP_READER);
                break;
            case 17:
                controller.postEntry(app.device.DisplayMessage.USE_MAG_STRIPE);
                break;
            case 19:
                controller.postEntry(app.device.DisplayMessage.WELCOME);
                break;
            case 20:
                controller.postEntry(app.device.DisplayMessage.INSERT_OR_TAP_CARD);
                break;
            case 31:
                controller.postEntry(app.device.DisplayMessage.SELECT_ACCOUNT);
                break;
            case 24:
                controller.postEntry(app.device.DisplayMessage.APPROVED_PLEASE_SIGN);
                break;
            case 28:
                controller.postEntry(app.device.DisplayMessage.TAP_CARD_AGAIN);
                break;
            case 25:
                controller.postEntry(app.device.DisplayMessage.AUTHORISING);
                break;
            case 26:
                controller.postEntry(app.device.DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD);
                break;
            case 22:
                controller.postEntry(app.device.DisplayMessage.INSERT_OR_SWIPE_CARD);
                break;
            case 35:
                controller.postEntry(app.device.DisplayMessage.MULTIPLE_CARDS_DETECTED);
                break;
            case 36:
                controller.postEntry(app.device.DisplayMessage.TIMEOUT);
                break;
            case 37:
                controller.postEntry(app.device.DisplayMessage.APPLICATION_EXPIRED);
                break;
            case 38:
                controller.postEntry(app.device.DisplayMessage.FINAL_CONFIRM);
                break;
            case 39:
                controller.postEntry(app.device.DisplayMessage.SHOW_THANK_YOU);
                break;
            case 40:
                controller.postEntry(app.device.DisplayMessage.PIN_TRY_LIMIT_EXCEEDED);
                break;
            case 41:
                controller.postEntry(app.device.DisplayMessage.NOT_ICC_CARD);
                break;
            case 42:
                controller.postEntry(app.device.DisplayMessage.CARD_INSERTED);
                break;
            case 43:
                controller.postEntry(app.device.DisplayMessage.CARD_REMOVED);
                break;
            case 44:
                controller.postEntry(app.device.DisplayMessage.NO_EMV_APPS);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onRestart() {
        // A set transactionType takes priority: the query starts directly and no action is posted.
        if (DeviceController.transactionType != null) {
            controller.startQuery();
        } else {
            // isUsbMode is raised only when no session is active; action 25 is posted either way.
            if (!DeviceController.isSessionActive) {
                DeviceController.isUsbMode = true;
            }
            EmvUtils.postAction(controller, 25, DeviceController.handler);
        }
    }

    @Override
    public final void onNoop(int value) {
    }

    @Override
    public final void onError(String text) {
        DeviceController.handler.post(new DeviceCommandTask2(controller, text, 3));
    }

    @Override
    public final void onStatusInfo(boolean flag, Hashtable data) {
    }

    @Override
    public final void onStatusMessage(String text) {
        DeviceController.handler.post(new DeviceCommandTask2(controller, text, 7));
    }

    @Override
    public final void onNoop2() {
    }

    @Override
    public final void onEnable(boolean flag) {
        DeviceController.handler.post(new DeferredControllerAction(controller, flag, 5));
    }

    @Override
    public final void onPrinter(PrinterStatus status) {
    }

    @Override
    public final void onTableUpdate(Hashtable data) {
        DeviceController.handler.post(new TableTask(data, 1));
    }

    @Override
    public final void onOutcome(OutcomeType outcome) {
    }

    @Override
    public final void onPrompt(String text) {
        DeviceController.handler.post(new DeviceCommandTask2(controller, text, 4));
    }

    @Override
    public final void onCardInfo(boolean flag, Hashtable data) {
        // atr and ksn may come back null and are passed on as is.
        final String atr = (String) data.get("atr");
        // Unlike onApdu, there is no fallback here: a missing or non-numeric atrLength throws a
        // NumberFormatException and nothing is posted, and a null data table throws a
        // NullPointerException.
        final int atrLength = Integer.parseInt((String) data.get("atrLength"));
        final String ksn = (String) data.get("ksn");
        // ParamCallTask takes the length first, then a fixed 0, the controller, ksn, atr and the
        // flag, so ksn comes before atr.
        DeviceController.handler.post(new ParamCallTask(atrLength, 0, controller, ksn, atr, flag));
    }

    /**
     * Each record must be a CapkData, or the cast throws. Every record is converted through
     * ProtocolUtils.copyResult, and the results keep the original order.
     */
    @Override
    public final void onCardList(List records) {
        final List typed = new ArrayList<>();
        for (int i = 0; i < records.size(); ++i) {
            final CapkData record = (CapkData) records.get(i);
            typed.add(ProtocolUtils.copyResult(record));
        }
        // The converted list is a new ArrayList, so the caller's list is not what the task
        // receives.
        DeviceController.handler.post(new ControllerTask(controller, 12, typed));
    }

    @Override
    public final void onEntryMode(CardEntryMode mode) {
        // A null mode, or a constant with no case, posts null with code 11; matching is by
        // constant name.
        app.device.CardEntryMode converted = null;
        if (mode != null) {
            switch (mode) {
                case INSERT:
                    converted = app.device.CardEntryMode.INSERT;
                    break;
                case INSERT_OR_TAP:
                    converted = app.device.CardEntryMode.INSERT_OR_TAP;
                    break;
                case SWIPE:
                    converted = app.device.CardEntryMode.SWIPE;
                    break;
                case SWIPE_OR_INSERT:
                    converted = app.device.CardEntryMode.SWIPE_OR_INSERT;
                    break;
                case SWIPE_OR_INSERT_OR_TAP:
                    converted = app.device.CardEntryMode.SWIPE_OR_INSERT_OR_TAP;
                    break;
                case SWIPE_OR_TAP:
                    converted = app.device.CardEntryMode.SWIPE_OR_TAP;
                    break;
                case TAP:
                    converted = app.device.CardEntryMode.TAP;
                    break;
                case MANUAL_PAN_ENTRY:
                    converted = app.device.CardEntryMode.MANUAL_PAN_ENTRY;
                    break;
                case QR_CODE:
                    converted = app.device.CardEntryMode.QR_CODE;
                    break;
                default:
                    break;
            }
        }
        DeviceController.handler.post(new ControllerTask(controller, 11, converted));
    }

    @Override
    public final void onMode(boolean flag) {
        DeviceController.handler.post(new DeferredControllerAction(controller, flag, 3));
    }

    @Override
    public final void onFlag2(boolean flag) {
        DeviceController.handler.post(new DeferredControllerAction(controller, flag, 6));
    }

    @Override
    public final void onNotice3(String text) {
        // Runs on the calling thread, not through the handler.
        controller.dispatchStatus(text);
    }

    @Override
    public final void onCardStatus2(CardStatus status, Hashtable data) {
        // Switching on a null enum throws a NullPointerException here. NO_CARD is the one constant
        // whose target name differs, mapping to CardEntryError.NONE; unlisted constants return
        // without an event.
        switch (status) {
            case BAD_SWIPE:
                controller.postEvent(CardEntryError.BAD_SWIPE, data);
                break;
            case INSERTED_CARD:
                controller.postEvent(CardEntryError.INSERTED_CARD, data);
                break;
            case MAG_HEAD_FAIL:
                controller.postEvent(CardEntryError.MAG_HEAD_FAIL, data);
                break;
            case MCR:
                controller.postEvent(CardEntryError.MCR, data);
                break;
            case NOT_ICC:
                controller.postEvent(CardEntryError.NOT_ICC, data);
                break;
            case NO_CARD:
                controller.postEvent(CardEntryError.NONE, data);
                break;
            case TAP_CARD_DETECTED:
                controller.postEvent(CardEntryError.TAP_CARD_DETECTED, data);
                break;
            case MANUAL_PAN_ENTRY:
                controller.postEvent(CardEntryError.MANUAL_PAN_ENTRY, data);
                break;
            default:
                return;
        }
    }

    @Override
    public final void onStatusTable(boolean flag, Hashtable data) {
        DeviceController.handler.post(new FlagTableTask(flag, data, 1));
    }

    @Override
    public final void onNoop3() {
    }

    @Override
    public final void onSessionError(SessionError error, String text) {
        // The library's SessionError_-prefixed constants map to upper-case app names; a null or
        // unmatched error posts null together with the text, with code 4.
        app.device.SessionError converted = null;
        if (error != null) {
            switch (error) {
                case SessionError_FirmwareNotSupported:
                    converted = app.device.SessionError.FIRMWARE_NOT_SUPPORTED;
                    break;
                case SessionError_InvalidSession:
                    converted = app.device.SessionError.INVALID_SESSION;
                    break;
                case SessionError_InvalidVendorToken:
                    converted = app.device.SessionError.INVALID_VENDOR_TOKEN;
                    break;
                case SessionError_SessionNotInitialized:
                    converted = app.device.SessionError.SESSION_NOT_INITIALIZED;
                    break;
                default:
                    break;
            }
        }
        DeviceController.handler.post(new BlockTask(controller, converted, text, 4));
    }

    @Override
    public final void onTlvText(TlvResult result, String text) {
        // Converted through the same ProtocolUtils.toResultCode as onTlvResult, then forwarded
        // directly with the text.
        controller.postStatusEvent(ProtocolUtils.toResultCode(result), text);
    }

    @Override
    public final void onBattery(BatteryLevel level) {
        // By ordinal: 1 maps to CRITICALLY_LOW and 0 to LOW, and other ordinals are ignored; a
        // null level throws a NullPointerException.
        switch (level.ordinal()) {
            case 1:
                controller.postStateChange(app.device.BatteryLevel.CRITICALLY_LOW);
                break;
            case 0:
                controller.postStateChange(app.device.BatteryLevel.LOW);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNoop4(boolean flag) {
    }

    @Override
    public final void onTableOut(boolean flag, Hashtable data) {
        DeviceController.handler.post(new FlagTableTask(flag, data, 0));
    }

    @Override
    public final void onEmvOutcome(EmvOutcome outcome) {
        // There is no null guard here, unlike the other enum converters, so a null outcome throws
        // a NullPointerException. The final local is assigned on every path that reaches the post,
        // because NOT_ACCEPTED and unmatched constants return early.
        final app.device.EmvOutcome outcomeKind;
        switch (outcome) {
            case APPLICATION_BLOCKED:
                outcomeKind = app.device.EmvOutcome.APPLICATION_BLOCKED;
                break;
            case APPROVED:
                outcomeKind = app.device.EmvOutcome.APPROVED;
                break;
            case CANCELED_OR_TIMEOUT:
                outcomeKind = app.device.EmvOutcome.CANCELED_OR_TIMEOUT;
                break;
            case CAPK_FAIL:
                outcomeKind = app.device.EmvOutcome.CAPK_FAIL;
                break;
            case CARD_BLOCKED:
                outcomeKind = app.device.EmvOutcome.CARD_BLOCKED;
                break;
            case CARD_NOT_SUPPORTED:
                outcomeKind = app.device.EmvOutcome.CARD_NOT_SUPPORTED;
                break;
            case CONDITION_NOT_SATISFIED:
                outcomeKind = app.device.EmvOutcome.CONDITION_NOT_SATISFIED;
                break;
            case DECLINED:
                outcomeKind = app.device.EmvOutcome.DECLINED;
                break;
            case DEVICE_ERROR:
                outcomeKind = app.device.EmvOutcome.DEVICE_ERROR;
                break;
            case ICC_CARD_REMOVED:
                outcomeKind = app.device.EmvOutcome.ICC_CARD_REMOVED;
                break;
            case INVALID_ICC_DATA:
                outcomeKind = app.device.EmvOutcome.INVALID_ICC_DATA;
                break;
            case MISSING_MANDATORY_DATA:
                outcomeKind = app.device.EmvOutcome.MISSING_MANDATORY_DATA;
                break;
            case NOT_ACCEPTED:
                // NOT_ACCEPTED is not forwarded
                return;
            case NOT_ICC:
                outcomeKind = app.device.EmvOutcome.NOT_ICC;
                break;
            case NO_EMV_APPS:
                outcomeKind = app.device.EmvOutcome.NO_EMV_APPS;
                break;
            case TERMINATED:
                outcomeKind = app.device.EmvOutcome.TERMINATED;
                break;
            case CANCELED:
                outcomeKind = app.device.EmvOutcome.CANCELED;
                break;
            case TIMEOUT:
                outcomeKind = app.device.EmvOutcome.TIMEOUT;
                break;
            default:
                return;
        }
        // A fresh empty table is created per call, so the task never shares data with another
        // event and never receives null.
        final Hashtable emptyData = new Hashtable();
        DeviceController.handler.post(new BlockTask(controller, outcomeKind, emptyData, 9));
    }

    @Override
    public final void onRetrySwipe() {
        if (ReaderOperation.inProgress) {
            ReaderOperation.complete(false);
        } else {
            EmvUtils.postAction(controller, 7, DeviceController.handler);
        }
    }

    @Override
    public final void onNoop5() {
    }

    @Override
    public final void onNoop6(boolean flag) {
    }

    @Override
    public final void onDetection(CardDetectionState state, Hashtable data) {
        // A null or unmatched state is still posted, as null, together with the reader's data
        // under code 11.
        app.device.CardDetectionState converted = null;
        if (state != null) {
            switch (state) {
                case WAITING_FOR_CARD:
                    converted = app.device.CardDetectionState.WAITING_FOR_CARD;
                    break;
                case CARD_DETECTED:
                    converted = app.device.CardDetectionState.CARD_DETECTED;
                    break;
                case WAITING_CARD_REMOVAL:
                    converted = app.device.CardDetectionState.WAITING_CARD_REMOVAL;
                    break;
                case CARD_REMOVED:
                    converted = app.device.CardDetectionState.CARD_REMOVED;
                    break;
                case TIMEOUT:
                    converted = app.device.CardDetectionState.TIMEOUT;
                    break;
                case CARD_NOT_SUPPORTED:
                    converted = app.device.CardDetectionState.CARD_NOT_SUPPORTED;
                    break;
                case MULTIPLE_CARD_DETECTED:
                    converted = app.device.CardDetectionState.MULTIPLE_CARD_DETECTED;
                    break;
                default:
                    break;
            }
        }
        DeviceController.handler.post(new BlockTask(controller, converted, data, 11));
    }

    @Override
    public final void onRetryRead() {
        if (ReaderOperation.inProgress) {
            ReaderOperation.complete(false);
        } else {
            EmvUtils.postAction(controller, 6, DeviceController.handler);
        }
    }

    @Override
    public final void onApdu(boolean flag, Hashtable data) {
        // The empty string is the default when the table has no apdu entry.
        String apdu = "";
        if (data == null) {
            // A null table posts an empty APDU with length 0.
            DeviceController.handler.post(new app.audio.StringIntCommandTask(controller, flag, "", 0));
        } else {
            final String value = (String) data.get("apdu");
            if (value != null) {
                apdu = value;
            }
            int length;
            try {
                // The declared length is preferred. If it is missing, not numeric or not a String,
                // the exception is caught and the string length is used instead; for example, an
                // apdu of 00A4 with a bad apduLength gives 4.
                length = Integer.parseInt((String) data.get("apduLength"));
            } catch (Exception e) {
                length = apdu.length();
            }
            DeviceController.handler.post(new app.audio.StringIntCommandTask(controller, flag, apdu, length));
        }
    }

    @Override
    public final void onDeviceError(ErrorCode error, String text) {
        // By ordinal: 0 and 1 both give CMD_NOT_AVAILABLE, and 5 and 12 both give DEVICE_BUSY.
        // Ordinals 6, 14 to 16, 18, 19, 23, 24 and anything above 27 report nothing, and a null
        // error throws a NullPointerException.
        switch (error.ordinal()) {
            case 0:
                controller.reportError(DeviceError.CMD_NOT_AVAILABLE, text);
                break;
            case 1:
                controller.reportError(DeviceError.CMD_NOT_AVAILABLE, text);
                break;
            case 2:
                controller.reportError(DeviceError.COMM_ERROR, text);
                break;
            case 3:
                controller.reportError(DeviceError.COMM_LINK_UNINITIALIZED, text);
                break;
            case 4:
                controller.reportError(DeviceError.CRC_ERROR, text);
                break;
            case 5:
                controller.reportError(DeviceError.DEVICE_BUSY, text);
                break;
            case 7:
                controller.reportError(DeviceError.INPUT_INVALID, text);
                break;
            case 8:
                controller.reportError(DeviceError.CASHBACK_NOT_SUPPORTED, text);
                break;
            case 13:
                controller.reportError(DeviceError.INVALID_FUNCTION_IN_CURRENT_MODE, text);
                break;
            case 9:
                controller.reportError(DeviceError.TIMEOUT, text);
                break;
            case 10:
                controller.reportError(DeviceError.UNKNOWN, text);
                break;
            case 11:
                controller.reportError(DeviceError.VOLUME_WARNING_NOT_ACCEPTED, text);
                break;
            case 12:
                controller.reportError(DeviceError.DEVICE_BUSY, text);
                break;
            case 17:
                // Ordinal 17 clears the session flag and the port mode but keeps the response and
                // the controller, unlike ordinals 20 to 22.
                DeviceController.isSessionActive = false;
                controller.mode = PortType.NONE;
                controller.reportError(DeviceError.FAIL_TO_START_AUDIO, text);
                break;
            case 20:
                // Ordinals 20 to 22 repeat the onUsbDisconnected teardown before reporting, so the
                // controller is already released when the error reaches it.
                DeviceController.isSessionActive = false;
                DeviceController.response = null;
                controller.mode = PortType.NONE;
                DeviceController.releaseController();
                controller.reportError(DeviceError.USB_DEVICE_NOT_FOUND, text);
                break;
            case 21:
                DeviceController.isSessionActive = false;
                DeviceController.response = null;
                controller.mode = PortType.NONE;
                DeviceController.releaseController();
                controller.reportError(DeviceError.USB_DEVICE_PERMISSION_DENIED, text);
                break;
            case 22:
                DeviceController.isSessionActive = false;
                DeviceController.response = null;
                controller.mode = PortType.NONE;
                DeviceController.releaseController();
                controller.reportError(DeviceError.USB_NOT_SUPPORTED, text);
                break;
            case 25:
                controller.reportError(DeviceError.HARDWARE_NOT_SUPPORTED, text);
                break;
            case 26:
                controller.reportError(DeviceError.TAMPER, text);
                break;
            case 27:
                controller.reportError(DeviceError.PCI_ERROR, text);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onInputMode(InputMode mode) {
        // The mode argument is not used; action 26 is posted for every input mode.
        EmvUtils.postAction(controller, 26, DeviceController.handler);
    }
}
