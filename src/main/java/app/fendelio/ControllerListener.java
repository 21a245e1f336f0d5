/*
 * Adapts device-layer PaymentListener callbacks to the FendeLioController passed to the
 * constructor. Most callbacks use a switch to translate an app.device enum into its app.fendelio
 * counterpart. A null input, or a constant with no case, yields null, and the result goes with any
 * data to one controller method. Several callbacks first clear controller.commandState, and some
 * then hand work to the shared FendeLioController.handler instead of calling the controller.
 * Device info arrives in two steps: onResponse parks data that lacks a KSN and requests one
 * through getKsn, and onOutcome merges the reply and reports it.
 */
package app.fendelio;

import app.device.BatteryLevel;
import app.device.CapkData;
import app.device.CardDetectionState;
import app.device.CardEntryError;
import app.device.CardEntryMode;
import app.device.DeviceError;
import app.device.DispatchTask;
import app.device.DisplayMessage;
import app.device.EmvUtils;
import app.device.EmvOutcome;
import app.device.InterruptReason;
import app.device.PaymentListener;
import app.device.TlvStatus;
import app.tasks.EventTask;
import app.util.DialogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

/**
 * Besides pendingKsnData, every piece of state it reads belongs to the controller instance or to
 * FendeLioController statics: handler, connectionMode, serialActive, audioController and
 * activeDevice.
 */
public final class ControllerListener implements PaymentListener {
    /** Device data held back until the matching KSN data arrives. */
    public Hashtable pendingKsnData = new Hashtable<>();

    /**
     * Receives every forwarded callback. It is final and set once by the constructor, so each
     * listener reports to exactly one controller for its whole life.
     */
    public final FendeLioController controller;

    public ControllerListener(FendeLioController controller) {
        this.controller = controller;
    }

    @Override
    public final void onCardHolder(String emvCardNumber, boolean b) {
        controller.onReturnEmvCardNumber(emvCardNumber, b);
    }

    @Override
    public final void onDisplay(DisplayMessage displayMessage) {
        // Starts as null, so a null message, or a constant with no case below, reaches the
        // controller as null instead of being dropped.
        app.fendelio.DisplayMessage resultCode = null;
        if (displayMessage != null) {
            switch (displayMessage) {
                case ENTER_AMOUNT:
                    resultCode = app.fendelio.DisplayMessage.ENTER_AMOUNT;
                    break;
                case AUTHORISING:
                    resultCode = app.fendelio.DisplayMessage.AUTHORISING;
                    break;
                case PLEASE_WAIT:
                    resultCode = app.fendelio.DisplayMessage.PLEASE_WAIT;
                    break;
                // Two device names change on the way through: INSERT_OR_TAP_CARD becomes
                // PRESENT_CARD, and TAP_CARD_AGAIN below becomes PRESENT_CARD_AGAIN. All other
                // cases keep their names.
                case INSERT_OR_TAP_CARD:
                    resultCode = app.fendelio.DisplayMessage.PRESENT_CARD;
                    break;
                case TAP_CARD_AGAIN:
                    resultCode = app.fendelio.DisplayMessage.PRESENT_CARD_AGAIN;
                    break;
                case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
                    resultCode = app.fendelio.DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD;
                    break;
                case INSERT_CARD:
                    resultCode = app.fendelio.DisplayMessage.INSERT_CARD;
                    break;
                case REMOVE_CARD:
                    resultCode = app.fendelio.DisplayMessage.REMOVE_CARD;
                    break;
                case MULTIPLE_CARDS_DETECTED:
                    resultCode = app.fendelio.DisplayMessage.MULTIPLE_CARDS_DETECTED;
                    break;
                case INSERT_OR_SWIPE_CARD:
                    resultCode = app.fendelio.DisplayMessage.INSERT_OR_SWIPE_CARD;
                    break;
                case NOT_ACCEPTED:
                    resultCode = app.fendelio.DisplayMessage.NOT_ACCEPTED;
                    break;
                case PROCESSING:
                    resultCode = app.fendelio.DisplayMessage.PROCESSING;
                    break;
                case REFER_TO_YOUR_PAYMENT_DEVICE:
                    resultCode = app.fendelio.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                    break;
                case TRY_AGAIN:
                    resultCode = app.fendelio.DisplayMessage.TRY_AGAIN;
                    break;
                case APPROVED:
                    resultCode = app.fendelio.DisplayMessage.APPROVED;
                    break;
                case TRANSACTION_TERMINATED:
                    resultCode = app.fendelio.DisplayMessage.TRANSACTION_TERMINATED;
                    break;
                case DECLINED:
                    resultCode = app.fendelio.DisplayMessage.DECLINED;
                    break;
                case CALL_YOUR_BANK:
                    resultCode = app.fendelio.DisplayMessage.CALL_YOUR_BANK;
                    break;
                case APPROVED_PLEASE_SIGN:
                    resultCode = app.fendelio.DisplayMessage.APPROVED_PLEASE_SIGN;
                    break;
                case ENTER_PIN:
                    resultCode = app.fendelio.DisplayMessage.ENTER_PIN;
                    break;
                case INCORRECT_PIN:
                    resultCode = app.fendelio.DisplayMessage.INCORRECT_PIN;
                    break;
                case LAST_PIN_TRY:
                    resultCode = app.fendelio.DisplayMessage.LAST_PIN_TRY;
                    break;
                case PIN_OK:
                    resultCode = app.fendelio.DisplayMessage.PIN_OK;
                    break;
                case USE_MAG_STRIPE:
                    resultCode = app.fendelio.DisplayMessage.USE_MAG_STRIPE;
                    break;
                case SELECT_ACCOUNT:
                    resultCode = app.fendelio.DisplayMessage.SELECT_ACCOUNT;
                    break;
                case NOT_ICC_CARD:
                    resultCode = app.fendelio.DisplayMessage.NOT_ICC_CARD;
                    break;
                case CARD_INSERTED:
                    resultCode = app.fendelio.DisplayMessage.CARD_INSERTED;
                    break;
                case CARD_REMOVED:
                    resultCode = app.fendelio.DisplayMessage.CARD_REMOVED;
                    break;
                case NO_EMV_APPS:
                    resultCode = app.fendelio.DisplayMessage.NO_EMV_APPS;
                    break;
                case TIMEOUT:
                    resultCode = app.fendelio.DisplayMessage.TIMEOUT;
                    break;
                case APPLICATION_EXPIRED:
                    resultCode = app.fendelio.DisplayMessage.APPLICATION_EXPIRED;
                    break;
                case FINAL_CONFIRM:
                    resultCode = app.fendelio.DisplayMessage.FINAL_CONFIRM;
                    break;
                case SHOW_THANK_YOU:
                    resultCode = app.fendelio.DisplayMessage.SHOW_THANK_YOU;
                    break;
                case PIN_TRY_LIMIT_EXCEEDED:
                    resultCode = app.fendelio.DisplayMessage.PIN_TRY_LIMIT_EXCEEDED;
                    break;
                default:
                    break;
            }
        }
        // Runs for every message, including unmapped ones, so onRequestDisplayText has to accept a
        // null DisplayMessage.
        controller.onRequestDisplayText(resultCode);
    }

    @Override
    public final void onPowerButtonPressed() {
        Logger.log("[FendeLioController] [onPowerButtonPressed]");
        // Handed to EmvUtils.postFallback with code 27 and the shared handler instead of calling
        // the controller directly. Unlike onPowerDown, this leaves commandState untouched.
        EmvUtils.postFallback(controller, 27, FendeLioController.handler);
    }

    @Override
    public final void onNoAudioDeviceDetected() {
        Logger.log("[FendeLioController] [onNoAudioDeviceDetected]");
        // Same pattern as onPowerButtonPressed with code 14: commandState is not cleared.
        EmvUtils.postFallback(controller, 14, FendeLioController.handler);
    }

    @Override
    public final void onBatteryLow(BatteryLevel batteryLevel) {
        // Only CRITICALLY_LOW and LOW have cases. Any other battery level, or a null one, is
        // reported to onBatteryLow as null.
        AlertLevel status = null;
        if (batteryLevel != null) {
            switch (batteryLevel) {
                case CRITICALLY_LOW:
                    status = AlertLevel.CRITICALLY_LOW;
                    break;
                case LOW:
                    status = AlertLevel.LOW;
                    break;
                default:
                    break;
            }
        }
        controller.onBatteryLow(status);
    }

    @Override
    public final void onArmed() {
        // Clears commandState and reports nothing to the controller. onDisarm, onCommandComplete,
        // onReport, onError2 and both log-array callbacks do the same apart from logging.
        controller.commandState.clear();
    }

    @Override
    public final void onBalance(String emvCardBalance, boolean b) {
        controller.onReturnEmvCardBalance(emvCardBalance, b);
    }

    @Override
    public final void onDecode(CardEntryError error, Hashtable decodedData) {
        // MCR and TRACK2_ONLY both become MSR, so the status alone cannot tell them apart. NONE
        // becomes NO_CARD. decodedData is passed through unchanged.
        CardReadStatus resultCode = null;
        if (error != null) {
            switch (error) {
                case NONE:
                    resultCode = CardReadStatus.NO_CARD;
                    break;
                case MCR:
                    resultCode = CardReadStatus.MSR;
                    break;
                case MAG_HEAD_FAIL:
                    resultCode = CardReadStatus.MAG_HEAD_FAIL;
                    break;
                case USE_ICC_CARD:
                    resultCode = CardReadStatus.USE_ICC_CARD;
                    break;
                case BAD_SWIPE:
                    resultCode = CardReadStatus.BAD_SWIPE;
                    break;
                case TRACK2_ONLY:
                    resultCode = CardReadStatus.MSR;
                    break;
                case INSERTED_CARD:
                    resultCode = CardReadStatus.INSERTED_CARD;
                    break;
                case NOT_ICC:
                    resultCode = CardReadStatus.NOT_ICC;
                    break;
                case MANUAL_PAN_ENTRY:
                    resultCode = CardReadStatus.MANUAL_PAN_ENTRY;
                    break;
                case TAP_CARD_DETECTED:
                    resultCode = CardReadStatus.TAP_CARD_DETECTED;
                    break;
                default:
                    break;
            }
        }
        controller.onReturnCheckCardResultWithData(resultCode, decodedData);
    }

    @Override
    public final void onDataReady(Hashtable decodeData) {
        // Rebuilds the table with each TlvStatus value converted by DialogUtils.convertStatus. A
        // null decodeData throws at keySet, and a key that is not a String or a value that is not
        // a TlvStatus throws ClassCastException.
        Hashtable resultProps = new Hashtable<>();
        Object[] keys = decodeData.keySet().toArray();
        // Arrays.sort needs keys that compare with one another, which the String keys the loop
        // casts to satisfy. Mixed key types would throw here.
        Arrays.sort(keys);
        for (Object key : keys) {
            resultProps.put((String) key, DialogUtils.convertStatus((TlvStatus) decodeData.get(key)));
        }
        controller.onReturnUpdateAIDResult(resultProps);
    }

    @Override
    public final void onAudioAutoConfigProgressUpdate(double percentage) {
        Logger.log("[FendeLioController] [onAudioAutoConfigProgressUpdate] percentage : " + percentage);
        // Progress is queued as a DispatchTask on the shared handler rather than delivered on this
        // call. The percentage is passed as given, with no range check.
        FendeLioController.handler.post(new DispatchTask(controller, percentage, 1));
    }

    @Override
    public final void onWaiting(CardDetectionState cardDetectionState, Hashtable outputData) {
        // Maps name for name with the same null-for-unknown rule as onDisplay. outputData is
        // forwarded unchanged, even when the status is null.
        CardStatus status = null;
        if (cardDetectionState != null) {
            switch (cardDetectionState) {
                case WAITING_FOR_CARD:
                    status = CardStatus.WAITING_FOR_CARD;
                    break;
                case CARD_DETECTED:
                    status = CardStatus.CARD_DETECTED;
                    break;
                case WAITING_CARD_REMOVAL:
                    status = CardStatus.WAITING_CARD_REMOVAL;
                    break;
                case CARD_REMOVED:
                    status = CardStatus.CARD_REMOVED;
                    break;
                case TIMEOUT:
                    status = CardStatus.TIMEOUT;
                    break;
                case CARD_NOT_SUPPORTED:
                    status = CardStatus.CARD_NOT_SUPPORTED;
                    break;
                case MULTIPLE_CARD_DETECTED:
                    status = CardStatus.MULTIPLE_CARD_DETECTED;
                    break;
                default:
                    break;
            }
        }
        controller.onReturnNfcDetectCardResult(status, outputData);
    }

    @Override
    public final void onReturnEmvLoadLog(String[] loadLogs) {
        // Logs the callback and clears commandState. The load log entries are not forwarded to the
        // controller.
        Logger.log("[FendeLioController] [onReturnEmvLoadLog] loadLogs : " + loadLogs);
        controller.commandState.clear();
    }

    @Override
    public final void onAtmeTerminalCommands(TlvStatus tlvStatus) {
        // Converts the single status with the same DialogUtils.convertStatus that onDataReady
        // applies to each entry.
        controller.onReturnUpdateTerminalSettingResult(DialogUtils.convertStatus(tlvStatus));
    }

    @Override
    public final void onReady() {
        // The lifecycle callbacks are renamed on the way through: onReady reaches
        // onDeviceConnected, onIdle reaches onDeviceReady, onPowerUp reaches onUsbConnected,
        // onClose reaches onDeviceNotPresent and onTurnOff reaches onDeviceOff.
        controller.onDeviceConnected();
    }

    @Override
    public final void onVasResponse(app.device.VasStatus t, Hashtable map) {
        // The parameter type is written as app.device.VasStatus because the unqualified VasStatus
        // in this file resolves to the app.fendelio type of the same name.
        VasStatus vasStatus = null;
        if (t != null) {
            switch (t) {
                case SUCCESS:
                    vasStatus = VasStatus.SUCCESS;
                    break;
                case VAS_DATA_NOT_FOUND:
                    vasStatus = VasStatus.VAS_DATA_NOT_FOUND;
                    break;
                case VAS_DATA_NOT_ACTIVATED:
                    vasStatus = VasStatus.VAS_DATA_NOT_ACTIVATED;
                    break;
                case USER_INTERVENTION_REQUIRED:
                    vasStatus = VasStatus.USER_INTERVENTION_REQUIRED;
                    break;
                case INCORRECT_COMMAND_DATA:
                    vasStatus = VasStatus.INCORRECT_COMMAND_DATA;
                    break;
                case UNSUPPORTED_APP_VERSION:
                    vasStatus = VasStatus.UNSUPPORTED_APP_VERSION;
                    break;
                case NON_VAS_CARD_DETECTED:
                    vasStatus = VasStatus.NON_VAS_CARD_DETECTED;
                    break;
                default:
                    break;
            }
        }
        controller.onReturnVasResult(vasStatus, map);
    }

    @Override
    public final void onKeyPress(String apdu, boolean success) {
        // Wraps the string under the key "apdu" so it shares onReturnApduResult with
        // onApduWithLength. Hashtable rejects null values, so a null apdu throws
        // NullPointerException here.
        Hashtable decodeData = new Hashtable<>();
        decodeData.put("apdu", apdu);
        controller.onReturnApduResult(success, decodeData);
    }

    @Override
    public final void onAudioAutoConfigCompleted(String autoConfigSettings, boolean isDefaultSettings) {
        Logger.log("[FendeLioController] [onAudioAutoConfigCompleted] isDefaultSettings : " + isDefaultSettings
                + ", autoConfigSettings : " + autoConfigSettings);
        // commandState is cleared before the completion task is queued, so the clear has already
        // happened when the task runs. CompletionTask, unlike DispatchTask and EventTask, is not
        // given the controller.
        controller.commandState.clear();
        FendeLioController.handler.post(new CompletionTask(isDefaultSettings, autoConfigSettings, 0));
    }

    @Override
    public final void onVerify(boolean result, Hashtable data) {
        controller.onReturnEncryptPinResult(result, data);
    }

    @Override
    public final void onReport(Hashtable resultTags) {
        // resultTags is only logged. commandState is cleared and nothing reaches the controller.
        Logger.log("[FendeLioController] [onReturnViposBatchExchangeApduResult] data : " + resultTags);
        controller.commandState.clear();
    }

    @Override
    public final void onCheckCardMode(CardEntryMode cardEntryMode) {
        // Written fully qualified because the bare CardEntryMode in this file is the imported
        // app.device type. Each device mode maps to the app mode of the same name.
        app.fendelio.CardEntryMode mode = null;
        if (cardEntryMode != null) {
            switch (cardEntryMode) {
                case INSERT:
                    mode = app.fendelio.CardEntryMode.INSERT;
                    break;
                case SWIPE:
                    mode = app.fendelio.CardEntryMode.SWIPE;
                    break;
                case SWIPE_OR_INSERT:
                    mode = app.fendelio.CardEntryMode.SWIPE_OR_INSERT;
                    break;
                case TAP:
                    mode = app.fendelio.CardEntryMode.TAP;
                    break;
                case SWIPE_OR_TAP:
                    mode = app.fendelio.CardEntryMode.SWIPE_OR_TAP;
                    break;
                case INSERT_OR_TAP:
                    mode = app.fendelio.CardEntryMode.INSERT_OR_TAP;
                    break;
                case SWIPE_OR_INSERT_OR_TAP:
                    mode = app.fendelio.CardEntryMode.SWIPE_OR_INSERT_OR_TAP;
                    break;
                case MANUAL_PAN_ENTRY:
                    mode = app.fendelio.CardEntryMode.MANUAL_PAN_ENTRY;
                    break;
                case QR_CODE:
                    mode = app.fendelio.CardEntryMode.QR_CODE;
                    break;
                default:
                    break;
            }
        }
        controller.onReturnCheckCardMode(mode);
    }

    @Override
    public final void onReturnEmvTransactionLog(String[] transactionLogs) {
        Logger.log("[FendeLioController] [onReturnEmvTransactionLog] transactionLogs : " + transactionLogs);
        controller.commandState.clear();
    }

    @Override
    public final void onReceipt(Hashtable decodeData) {
        // onReceipt and onTransactionData both convert with DialogUtils.convertTlvTable and call
        // onReturnReadAIDResult, so the controller cannot tell which of them produced the table.
        Hashtable resultProps = DialogUtils.convertTlvTable(decodeData);
        controller.onReturnReadAIDResult(resultProps);
    }

    @Override
    public final void onClose() {
        controller.onDeviceNotPresent();
    }

    @Override
    public final void onLog(String message) {
        // The log message is forwarded unchanged to onReturnReversalData.
        controller.onReturnReversalData(message);
    }

    @Override
    public final void onTransactionData(Hashtable decodeData) {
        Hashtable resultProps = DialogUtils.convertTlvTable(decodeData);
        controller.onReturnReadAIDResult(resultProps);
    }

    @Override
    public final void onDisarm() {
        controller.commandState.clear();
    }

    @Override
    public final void onSessionError(app.device.SessionError sessionErrorType, String errorMessage) {
        // The parameter is written as app.device.SessionError because the bare SessionError here
        // is the app.fendelio type. Only the four listed errors map, and any other is reported as
        // null.
        SessionError error = null;
        if (sessionErrorType != null) {
            switch (sessionErrorType) {
                case FIRMWARE_NOT_SUPPORTED:
                    error = SessionError.FIRMWARE_NOT_SUPPORTED;
                    break;
                case INVALID_SESSION:
                    error = SessionError.INVALID_SESSION;
                    break;
                case INVALID_VENDOR_TOKEN:
                    error = SessionError.INVALID_VENDOR_TOKEN;
                    break;
                case SESSION_NOT_INITIALIZED:
                    error = SessionError.SESSION_NOT_INITIALIZED;
                    break;
                default:
                    break;
            }
        }
        controller.onSessionError(error, errorMessage);
    }

    @Override
    public final void onDisconnect() {
        controller.onDeviceDisconnected();
    }

    /**
     * Device info is only reported once a non-empty "emvKsn" is present. Otherwise the data is
     * parked and a KSN request is issued, and onOutcome reports the merge. Calling getKey on a
     * null decodeData throws.
     */
    @Override
    public final void onResponse(Hashtable decodeData) {
        // A missing key and an empty string are both treated as having no KSN and take the parking
        // branch.
        String ksn = (String) decodeData.get("emvKsn");
        if (ksn != null && !ksn.equals("")) {
            // This branch does not touch any data already parked in pendingKsnData.
            controller.onReturnDeviceInfo(decodeData);
        } else {
            // A second onResponse before the KSN reply replaces the parked data, so only the latest
            // set is merged.
            pendingKsnData = decodeData;
            // If getKsn reports CMD_NOT_AVAILABLE instead of sending a request, the parked table
            // stays set until a later onOutcome.
            getKsn();
        }
    }

    @Override
    public final void onRequestStartEmv() {
        Logger.log("[FendeLioController] [onRequestStartEmv]");
        // Clears commandState, then calls EmvUtils.postResult with the controller, code 2 and the
        // shared handler. onRequestPinEntry does the same with code 3.
        controller.commandState.clear();
        EmvUtils.postResult(controller, 2, FendeLioController.handler);
    }

    @Override
    public final void onIdle() {
        controller.onDeviceReady();
    }

    @Override
    public final void onPowerUp() {
        controller.onUsbConnected();
    }

    @Override
    public final void setWaiting(boolean connResult) {
        // The flag is passed straight to onReturnCancelCheckCardResult.
        controller.onReturnCancelCheckCardResult(connResult);
    }

    @Override
    public final void onOutcome(Hashtable ksnData) {
        // pendingKsnData starts as an empty Hashtable rather than null, so a reply that arrives
        // before any onResponse is still reported, holding ksnData alone. After a merge the field
        // is null, and later replies are ignored until onResponse parks new data.
        if (pendingKsnData != null) {
            // A fresh table is built, so the merge alters neither the parked table nor ksnData.
            Hashtable merged = new Hashtable<>();
            merged.putAll(pendingKsnData);
            // ksnData is copied last, so its values win on shared keys. If the parked table maps
            // some key to A and the reply maps it to B, the merged table holds B. A null ksnData
            // throws here.
            merged.putAll(ksnData);
            controller.onReturnDeviceInfo(merged);
            // Cleared only after reporting, so the next onResponse without a KSN starts a new
            // park-and-request cycle.
            pendingKsnData = null;
        }
    }

    @Override
    public final void onApduWithLength(boolean success, String apdu, int apduLength) {
        Hashtable decodeData = new Hashtable<>();
        decodeData.put("apdu", apdu);
        // The length is boxed to an Integer and stored as given. It is not checked against the
        // apdu string.
        decodeData.put("apduLength", apduLength);
        controller.onReturnApduResult(success, decodeData);
    }

    @Override
    public final void onTurnOff() {
        controller.onDeviceOff();
    }

    @Override
    public final void onCancelled() {
        // onCancelled and onTerminate (further down) report to separate controller methods,
        // onTransactionCancelled and onTransactionTerminated.
        controller.onTransactionCancelled();
    }

    @Override
    public final void onCardData(String emvCardData, boolean b) {
        controller.onReturnEmvCardDataResult(emvCardData, b);
    }

    @Override
    public final void onCommandComplete() {
        controller.commandState.clear();
    }

    @Override
    public final void onFlush() {
        // A flush triggers controller.sendServerConnectivity and passes no data.
        controller.sendServerConnectivity();
    }

    @Override
    public final void onError2(String apdu) {
        // The apdu string is only logged. commandState is cleared and nothing is forwarded.
        Logger.log("[FendeLioController] [onReturnViposExchangeApduResult] apdu : " + apdu);
        controller.commandState.clear();
    }

    @Override
    public final void onPowerDown() {
        Logger.log("[FendeLioController] [onPowerDown]");
        controller.commandState.clear();
        // Unlike onPowerButtonPressed, this clears commandState before the EmvUtils.postFallback
        // call. onEnterStandbyMode and onDeviceReset follow the same order, with codes 29 and 28.
        EmvUtils.postFallback(controller, 26, FendeLioController.handler);
    }

    @Override
    public final void onToggle(boolean confirmed) {
        controller.onReturnFinalConfirmResult(confirmed);
    }

    @Override
    public final void onAudioEvent() {
    }

    @Override
    public final void onWarning(String warning) {
        // The string is passed through unchanged to onReturnCAPKLocation.
        controller.onReturnCAPKLocation(warning);
    }

    @Override
    public final void onReadData() {
        // Signals onEnterPIN with no data.
        controller.onEnterPIN();
    }

    @Override
    public final void onDisplay(String output) {
        // This String overload of onDisplay reports to onReturnPowerOnResult and is separate from
        // the enum overload that maps display messages.
        controller.onReturnPowerOnResult(output);
    }

    @Override
    public final void onMessage(String message) {
        controller.onReturnMessage(message);
    }

    @Override
    public final void onPowerChanged(boolean amountChanged) {
        // The flag goes to onReturnSetAmountResult unchanged.
        controller.onReturnSetAmountResult(amountChanged);
    }

    @Override
    public final void onResult(Hashtable resultData) {
        controller.onReturnQueryResult(resultData);
    }

    @Override
    public final void onAudioAutoConfigError(InterruptReason reason) {
        // Only INTERRUPTED and PHONE_NOT_SUPPORTED map. Any other reason is logged and posted as
        // null.
        ReaderError autoConfigError = null;
        if (reason != null) {
            switch (reason) {
                case INTERRUPTED:
                    autoConfigError = ReaderError.INTERRUPTED;
                    break;
                case PHONE_NOT_SUPPORTED:
                    autoConfigError = ReaderError.PHONE_NOT_SUPPORTED;
                    break;
                default:
                    break;
            }
        }
        Logger.log("[FendeLioController] [onAudioAutoConfigError] autoConfigError : " + autoConfigError);
        controller.commandState.clear();
        // Queued as an EventTask with code 25 after commandState is cleared, the same
        // clear-then-queue order as onAudioAutoConfigCompleted.
        FendeLioController.handler.post(new EventTask(controller, 25, autoConfigError));
    }

    @Override
    public final void onInfo(String output) {
        controller.onReturnOutput(output);
    }

    @Override
    public final void onEmvError(EmvOutcome emvOutcome, Hashtable errorDetails) {
        // APPROVED is among the mapped outcomes, so this path can report approval as well as
        // errors. Unmapped outcomes reach onReturnTransactionResult as null, with errorDetails
        // unchanged.
        TransactionResult transactionResult = null;
        if (emvOutcome != null) {
            switch (emvOutcome) {
                case APPLICATION_BLOCKED:
                    transactionResult = TransactionResult.APPLICATION_BLOCKED;
                    break;
                case CARD_BLOCKED:
                    transactionResult = TransactionResult.CARD_BLOCKED;
                    break;
                case INVALID_ICC_DATA:
                    transactionResult = TransactionResult.INVALID_ICC_DATA;
                    break;
                case APPROVED:
                    transactionResult = TransactionResult.APPROVED;
                    break;
                case DEVICE_ERROR:
                    transactionResult = TransactionResult.DEVICE_ERROR;
                    break;
                case CAPK_FAIL:
                    transactionResult = TransactionResult.CAPK_FAIL;
                    break;
                case CARD_NOT_SUPPORTED:
                    transactionResult = TransactionResult.CARD_NOT_SUPPORTED;
                    break;
                case MISSING_MANDATORY_DATA:
                    transactionResult = TransactionResult.MISSING_MANDATORY_DATA;
                    break;
                case TERMINATED:
                    transactionResult = TransactionResult.TERMINATED;
                    break;
                case CANCELED_OR_TIMEOUT:
                    transactionResult = TransactionResult.CANCELED_OR_TIMEOUT;
                    break;
                case DECLINED:
                    transactionResult = TransactionResult.DECLINED;
                    break;
                case NOT_ICC:
                    transactionResult = TransactionResult.NOT_ICC;
                    break;
                case CANCELED:
                    transactionResult = TransactionResult.CANCELED;
                    break;
                case TIMEOUT:
                    transactionResult = TransactionResult.TIMEOUT;
                    break;
                case NO_EMV_APPS:
                    transactionResult = TransactionResult.NO_EMV_APPS;
                    break;
                case ICC_CARD_REMOVED:
                    transactionResult = TransactionResult.ICC_CARD_REMOVED;
                    break;
                case CONDITION_NOT_SATISFIED:
                    transactionResult = TransactionResult.CONDITION_NOT_SATISFIED;
                    break;
                default:
                    break;
            }
        }
        controller.onReturnTransactionResult(transactionResult, errorDetails);
    }

    @Override
    public final void onList(List capkData) {
        // Converts by index in order, so the result has the same size and order as capkData. A
        // null list throws at size(), and an element that is not CapkData throws
        // ClassCastException.
        ArrayList capkList = new ArrayList<>();
        for (int i = 0; i < capkData.size(); i++) {
            capkList.add(DialogUtils.convertCapk((CapkData) capkData.get(i)));
        }
        controller.onReturnCAPKList(capkList);
    }

    @Override
    public final void onRequestPinEntry() {
        Logger.log("[FendeLioController] [onRequestPinEntry]");
        controller.commandState.clear();
        EmvUtils.postResult(controller, 3, FendeLioController.handler);
    }

    @Override
    public final void onConfirm(boolean confirmed) {
        controller.onReturnConfirmResult(confirmed);
    }

    @Override
    public final void onGetCAPK(CapkData detail) {
        // A single key goes through the same DialogUtils.convertCapk that onList applies to each
        // element.
        controller.onReturnCAPKDetail(DialogUtils.convertCapk(detail));
    }

    @Override
    public final void onNotify(String data) {
        controller.onReturnTransactionData(data);
    }

    @Override
    public final void onDeviceResponse(DeviceError deviceError, String errorMessage) {
        // INPUT_INVALID_FORMAT, INPUT_ZERO_VALUES, INPUT_OUT_OF_RANGE and INPUT_INVALID all
        // collapse to INPUT_INVALID, so the controller gets the same code for all four.
        // INVALID_FUNCTION_IN_CURRENT_MODE maps to the longer app constant.
        DeviceErrorCode errCode = null;
        if (deviceError != null) {
            switch (deviceError) {
               case DEVICE_BUSY:
                   errCode = DeviceErrorCode.DEVICE_BUSY;
                   break;
               case FAIL_TO_START_AUDIO:
                   errCode = DeviceErrorCode.FAIL_TO_START_AUDIO;
                   break;
               case INPUT_INVALID_FORMAT:
                   errCode = DeviceErrorCode.INPUT_INVALID;
                   break;
               case INPUT_ZERO_VALUES:
                   errCode = DeviceErrorCode.INPUT_INVALID;
                   break;
               case INPUT_OUT_OF_RANGE:
                   errCode = DeviceErrorCode.INPUT_INVALID;
                   break;
               case INPUT_INVALID:
                   errCode = DeviceErrorCode.INPUT_INVALID;
                   break;
               case CMD_NOT_AVAILABLE:
                   errCode = DeviceErrorCode.CMD_NOT_AVAILABLE;
                   break;
               case TIMEOUT:
                   errCode = DeviceErrorCode.TIMEOUT;
                   break;
               case UNKNOWN:
                   errCode = DeviceErrorCode.UNKNOWN;
                   break;
               case VOLUME_WARNING_NOT_ACCEPTED:
                   errCode = DeviceErrorCode.VOLUME_WARNING_NOT_ACCEPTED;
                   break;
               case CRC_ERROR:
                   errCode = DeviceErrorCode.CRC_ERROR;
                   break;
               case COMM_ERROR:
                   errCode = DeviceErrorCode.COMM_ERROR;
                   break;
               case CASHBACK_NOT_SUPPORTED:
                   errCode = DeviceErrorCode.CASHBACK_NOT_SUPPORTED;
                   break;
               case COMM_LINK_UNINITIALIZED:
                   errCode = DeviceErrorCode.COMM_LINK_UNINITIALIZED;
                   break;
               case INVALID_FUNCTION_IN_CURRENT_MODE:
                   errCode = DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE;
                   break;
               case USB_DEVICE_NOT_FOUND:
                   errCode = DeviceErrorCode.USB_DEVICE_NOT_FOUND;
                   break;
               case USB_DEVICE_PERMISSION_DENIED:
                   errCode = DeviceErrorCode.USB_DEVICE_PERMISSION_DENIED;
                   break;
               case USB_NOT_SUPPORTED:
                   errCode = DeviceErrorCode.USB_NOT_SUPPORTED;
                   break;
               default:
                   break;
           }
        }
        // onError is also reached from getKsn, with CMD_NOT_AVAILABLE and an empty message.
        controller.onError(errCode, errorMessage);
    }

    @Override
    public final void onCheck(boolean success, Hashtable encryptedData) {
        controller.onReturnEncryptDataResult(success, encryptedData);
    }

    @Override
    public final void onAffirm(String ksn, int atrLength, String atr, boolean success) {
        // All four values are forwarded in the order the device gives them: ksn, ATR length, ATR,
        // then success.
        controller.onReturnPowerOnIccResult(ksn, atrLength, atr, success);
    }

    @Override
    public final void onPinResult(boolean result, Hashtable resultData) {
        // The PIN callback's result and data are reported through onReturnEmvLog.
        controller.onReturnEmvLog(result, resultData);
    }

    @Override
    public final void onEnterStandbyMode() {
        Logger.log("[FendeLioController] [onEnterStandbyMode]");
        controller.commandState.clear();
        EmvUtils.postFallback(controller, 29, FendeLioController.handler);
    }

    @Override
    public final void onListResult(ArrayList list) {
        controller.onReturnListResult(list);
    }

    @Override
    public final void onAtmeSetConfig(TlvStatus statusCode, String errorMessage) {
        // The status is converted with convertStatus, and errorMessage is passed alongside it
        // unchanged.
        controller.onReturnTerminalSettingResult(DialogUtils.convertStatus(statusCode), errorMessage);
    }

    @Override
    public final void onDeviceReset() {
        Logger.log("[FendeLioController] [onDeviceReset]");
        controller.commandState.clear();
        EmvUtils.postFallback(controller, 28, FendeLioController.handler);
    }

    @Override
    public final void onTerminate() {
        controller.onTransactionTerminated();
    }

    /**
     * Picks the request path by connection state. Audio mode takes precedence over an active
     * serial link, and with neither no request is sent. Called only from onResponse.
     */
    private void getKsn() {
        Logger.log("[FendeLioController] [getKsn]");
        if (FendeLioController.connectionMode == AudioMode.AUDIO) {
            FendeLioController.audioController.getKsn();
        } else if (FendeLioController.serialActive) {
            FendeLioController.activeDevice.getKsn();
        } else {
            // pendingKsnData stays set in this case, so a later onOutcome still merges it.
            controller.onError(DeviceErrorCode.CMD_NOT_AVAILABLE, "");
        }
    }
}
