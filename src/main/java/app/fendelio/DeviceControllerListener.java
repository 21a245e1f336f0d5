/*
 * Turns callbacks from the reader library into calls on one FendeLioController, converting library
 * enums, tables and CAPK records into this package's types along the way. Each handler takes one
 * of a few routes: a direct synchronous forward, a post of the converted arguments to mainHandler,
 * or an integer code handed with the controller and mainHandler to EmvUtils.postResult or
 * EmvUtils.postFallback. Enum values that a mapping does not cover are either dropped or reported
 * through controller.onError. Serial and USB teardown paths reset the controller's static
 * serialActive, pendingBytes and connectionMode together, and some of them also call releaseCard.
 */
package app.fendelio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import app.bluetooth.AccountSelectionStatus;
import app.bluetooth.BatteryLevel;
import app.bluetooth.CapkData;
import app.bluetooth.CardDetectionState;
import app.bluetooth.CardReaderStatus;
import app.bluetooth.CheckCardStatus;
import app.bluetooth.DisplayResult;
import app.bluetooth.EmvOutcome;
import app.bluetooth.ErrorCode;
import app.bluetooth.InputMode;
import app.bluetooth.PinResult;
import app.bluetooth.PosListener;
import reader.PrintResult;
import net.gartelix.aim.emv.ReaderEvent;
import app.bluetooth.SessionError;
import app.bluetooth.TlvResult;
import app.bluetooth.ToneType;
import app.bluetooth.VasResult;
import app.device.EmvUtils;

import static app.fendelio.FendeLioController.connectionMode;
import static app.fendelio.FendeLioController.debugEnabled;
import static app.fendelio.FendeLioController.mainHandler;
import static app.fendelio.FendeLioController.pendingBytes;
import static app.fendelio.FendeLioController.releaseCard;
import static app.fendelio.FendeLioController.serialActive;

/**
 * Adapter between the card-reader library's PosListener callbacks and FendeLioController. Library
 * enums are converted to this package's own types before they reach the controller. Many handlers
 * clear controller.pendingOperation first and then post the controller call to mainHandler, so the
 * controller runs on the main thread with no pending operation recorded.
 */
public final class DeviceControllerListener implements PosListener {
    /**
     * Target of every callback. Each handler dereferences it, so it must be non-null from
     * construction on, and being final it keeps one listener bound to one controller.
     */
    public final FendeLioController controller;

    /**
     * Only stores the controller; nothing is registered with the library here.
     */
    public DeviceControllerListener(FendeLioController controller) {
        this.controller = controller;
    }

    /**
     * Direct forward: the controller method runs on the calling thread and pendingOperation is
     * left untouched, unlike the handlers that post to mainHandler.
     */
    @Override public void onReturnEmvCardDataResult(String cardNumber, boolean hasCardEntry) { controller.onReturnEmvCardDataResult(cardNumber, hasCardEntry); }
    @Override public void onReturnUpdateGprsSettingsResult(boolean success, Hashtable<String, Object> data) {
        // The raw Hashtable<String, Object> is converted by EmvHelper.toResultTable before it is
        // logged and handed on. The lambda below captures this converted copy.
        Hashtable<String, String> processedData = EmvHelper.toResultTable(data);
        Logger.log("[FendeLioController] [onReturnUpdateGprsSettingsResult] isSuccess : " + success + ", data : " + processedData);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnUpdateGprsSettingsResult(success, processedData));
    }
    /**
     * Posts fallback code 27 without clearing pendingOperation first, unlike onPrintDataEnd and
     * onPowerDown, which clear it before posting.
     */
    @Override public void onPowerButtonPressed() {
        Logger.log("[FendeLioController] [onPowerButtonPressed]");
        EmvUtils.postFallback(controller, 27, mainHandler);
    }
    /**
     * No-op: the reader event is dropped and pendingOperation keeps whatever it held.
     */
    @Override public void onReaderEvent(ReaderEvent event) { }
    @Override public void onPrintDataEnd() {
        Logger.log("[FendeLioController] [onPrintDataEnd]");
        controller.pendingOperation.clear();
        // When changing a code, check which helper it is passed to: onRequestStartEmv passes the
        // same number 2 to postResult, not postFallback.
        EmvUtils.postFallback(controller, 2, mainHandler);
    }
    /**
     * Ordinals 0 to 5 and 9 are mapped. Ordinals 6, 7, 8 and any above 9 return before the log
     * line, so pendingOperation is not cleared for them. Example: ordinal 4 yields MSR, which is
     * logged with the card number. status must be non-null because ordinal() is called on it.
     */
    @Override public void onReturnMagStripeCardNumber(CheckCardStatus status, String cardNumber) {
        CardReadStatus checkCardResult;
        // the library enum is matched by ordinal
        switch (status.ordinal()) {
            case 9 -> checkCardResult = CardReadStatus.MANUAL_PAN_ENTRY;
            case 3 -> checkCardResult = CardReadStatus.BAD_SWIPE;
            case 1 -> checkCardResult = CardReadStatus.INSERTED_CARD;
            case 5 -> checkCardResult = CardReadStatus.MAG_HEAD_FAIL;
            case 4 -> checkCardResult = CardReadStatus.MSR;
            case 2 -> checkCardResult = CardReadStatus.NOT_ICC;
            case 0 -> checkCardResult = CardReadStatus.NO_CARD;
            default -> {
                return;
            }
        }
        Logger.log("[FendeLioController] [onReturnMagStripeCardNumber] checkCardResult : " + checkCardResult + ", cardNumber : " + cardNumber);
        // The mapped status and card number appear only in the log; the controller gets no call
        // for this event.
        controller.pendingOperation.clear();
    }
    /**
     * Direct forward of the print position and error flag, with no change to pendingOperation.
     */
    @Override public void onRequestPrintData(int postion, boolean printError) { controller.onRequestPrintData(postion, printError); }
    @Override public void onReturnKeyExchangeResult(boolean success, Hashtable<String, String> data) { controller.onReturnKeyExchangeResult(success, data); }
    @Override public void onIgnoredEvent() { }
    /**
     * The library passes the message first and the flag second; the controller call takes them in
     * the reverse order.
     */
    @Override public void onReturnControlLEDResult(String data, boolean controlled) {
        Logger.log("[FendeLioController] [onReturnControlLEDResult] isSuccess : " + controlled + ", errorMessage : " + data);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnControlLEDResult(controlled, data));
    }
    @Override public void onIgnoredNotice() { }
    /**
     * The TLV result is converted by EmvHelper.toTlvResult before the direct, synchronous
     * controller call.
     */
    @Override public void onReturnUpdateTerminalSettingResult(TlvResult result) { controller.onReturnUpdateTerminalSettingResult(EmvHelper.toTlvResult(result)); }
    @Override public void onReturnEmvCardNumber(String serialNo, boolean isCVMRequired) { controller.onReturnEmvCardNumber(serialNo, isCVMRequired); }
    /**
     * A cast does not copy, so the controller receives the same list object the library passed.
     */
    @Override public void onRequestSelectApplication(List<String> aidList) { controller.onRequestSelectApplication((ArrayList<String>) aidList); }
    @Override public void onReturnAmountConfirmResult(boolean success) { controller.onReturnAmountConfirmResult(success); }
    @Override public void onReturnAccountSelectionResult(AccountSelectionStatus result, int accountsType) {
        // The null check comes first because a switch on a null enum throws NullPointerException.
        // A null result, or a constant without a case, becomes null for the controller. The
        // variable is assigned once, so the posted lambda can capture it.
        SelectionResult accountSelectionResult = result == null ? null : switch (result) {
            case SUCCESS -> SelectionResult.SUCCESS;
            case CANCEL -> SelectionResult.CANCEL;
            case TIMEOUT -> SelectionResult.TIMEOUT;
            case INVALID_SELECTION -> SelectionResult.INVALID_SELECTION;
            default -> null;
        };
        // Logged after mapping, so the log shows this package's value, for example SUCCESS, or
        // null.
        Logger.log("[FendeLioController] [onReturnAccountSelectionResult] AccountSelectionResult : " + accountSelectionResult + ", selectedAccountType : " + accountsType);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnAccountSelectionResult(accountSelectionResult, accountsType));
    }
    /**
     * EmvHelper.toResultTable turns the library's Object-valued table into the String-valued one
     * the controller expects; the call is direct, not posted.
     */
    @Override public void onReturnUpdateAIDResult(Hashtable<String, Object> data) { controller.onReturnUpdateAIDResult(EmvHelper.toResultTable(data)); }
    /**
     * Only logs and clears pendingOperation; no controller callback follows.
     */
    @Override public void onRequestPanConfirm() {
        Logger.log("[FendeLioController] [onRequestPanConfirm]");
        controller.pendingOperation.clear();
    }
    @Override public void onDeviceHere(boolean hasDevice) { controller.onDeviceHere(hasDevice); }
    @Override public void onReturnEncryptDataResult(boolean success, Hashtable<String, String> data) { controller.onReturnEncryptDataResult(success, data); }
    /**
     * No-op: the amount is dropped.
     */
    @Override public void onAmountEvent(double amount) { }
    /**
     * Unlike the GPRS update handler, the read result hands the raw Object-valued table to the
     * controller without conversion.
     */
    @Override public void onReturnReadGprsSettingsResult(boolean success, Hashtable<String, Object> data) {
        Logger.log("[FendeLioController] [onReturnReadGprsSettingsResult] isSuccess : " + success + ", data : " + data);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnReadGprsSettingsResult(success, data));
    }
    /**
     * Logs and clears pendingOperation; the controller gets no call for this event.
     */
    @Override public void onReturnEmvLoadLog(String[] loadLogs) {
        Logger.log("[FendeLioController] [onReturnEmvLoadLog] loadLogs : " + loadLogs);
        controller.pendingOperation.clear();
    }
    @Override public void onReturnVasResult(VasResult result, Hashtable<String, String> vasData) {
        // Same null-guarded mapping as the other result enums: seven constants map by name,
        // anything else becomes null. The controller call is direct and pendingOperation is not
        // cleared.
        VasStatus vasStatus = result == null ? null : switch (result) {
            case SUCCESS -> VasStatus.SUCCESS;
            case VAS_DATA_NOT_FOUND -> VasStatus.VAS_DATA_NOT_FOUND;
            case VAS_DATA_NOT_ACTIVATED -> VasStatus.VAS_DATA_NOT_ACTIVATED;
            case USER_INTERVENTION_REQUIRED -> VasStatus.USER_INTERVENTION_REQUIRED;
            case INCORRECT_COMMAND_DATA -> VasStatus.INCORRECT_COMMAND_DATA;
            case UNSUPPORTED_APP_VERSION -> VasStatus.UNSUPPORTED_APP_VERSION;
            case NON_VAS_CARD_DETECTED -> VasStatus.NON_VAS_CARD_DETECTED;
            default -> null;
        };
        controller.onReturnVasResult(vasStatus, vasData);
    }
    @Override public void onReturnDeviceInfo(Hashtable<String, String> data) { controller.onReturnDeviceInfo(data); }
    @Override public void onReturnPinEntryResult(PinResult result, Hashtable<String, String> data) {
        // Ordinals 0 to 3, 5 and 6 map to a status and are forwarded with the data table
        // unchanged, for example ordinal 6 gives INCORRECT_PIN. Any ordinal above 6 returns with
        // no controller call. result must be non-null because ordinal() is called on it.
        PinEntryStatus pinStatus;
        // the library enum is matched by ordinal
        switch (result.ordinal()) {
            case 1 -> pinStatus = PinEntryStatus.BYPASS;
            case 2 -> pinStatus = PinEntryStatus.CANCEL;
            case 0 -> pinStatus = PinEntryStatus.ENTERED;
            case 6 -> pinStatus = PinEntryStatus.INCORRECT_PIN;
            // Ordinal 4 is reported as an INPUT_INVALID error with an empty message and returns
            // before onReturnPinEntryResult, so no PIN status reaches the controller for it.
            case 4 -> {
                controller.onError(DeviceErrorCode.INPUT_INVALID, "");
                return;
            }
            case 3 -> pinStatus = PinEntryStatus.TIMEOUT;
            case 5 -> pinStatus = PinEntryStatus.WRONG_PIN_LENGTH;
            default -> {
                return;
            }
        }
        controller.onReturnPinEntryResult(pinStatus, data);
    }
    @Override public void onSessionInitialized() { controller.onSessionInitialized(); }
    /**
     * Both this and onStatusSet pass the fixed BluetoothController.DEFAULT, since the library
     * callback carries no value to convert.
     */
    @Override public void onStatusCleared() { controller.clearStatus(BluetoothController.DEFAULT); }
    @Override public void onReturnEnableInputAmountResult(boolean success) {
        Logger.log("[FendeLioController] [onReturnEnableInputAmountResult] isSuccess : " + success);
        controller.pendingOperation.clear();
        // The flag is captured by the lambda and delivered on the main thread after
        // pendingOperation has already been cleared.
        mainHandler.post(() -> controller.onReturnEnableInputAmountResult(success));
    }
    @Override public void onDeviceDisplayingPrompt() {
        Logger.log("[FendeLioController] [onDeviceDisplayingPrompt]");
        controller.pendingOperation.clear();
        // The prompt event itself is not forwarded; code 22 is posted through EmvUtils.postResult
        // after pendingOperation is cleared.
        EmvUtils.postResult(controller, 22, mainHandler);
    }
    /**
     * No-op: port name and serial flag are dropped.
     */
    @Override public void onIgnoredPortEvent(String curPortName, boolean serialMode) { }
    @Override public void onReturnInjectMasterKeyResult(boolean success, Hashtable<String, String> kcvInfo) { controller.onReturnInjectMasterKeyResult(success, kcvInfo); }
    @Override public void onReturnInjectSessionKeyResult(boolean success, Hashtable<String, String> kcvInfo) { controller.onReturnInjectSessionKeyResult(success, kcvInfo); }
    @Override public void onRequestKeypadResponse() {
        Logger.log("[FendeLioController] [onRequestKeypadResponse]");
        controller.pendingOperation.clear();
        // Code 23 is posted through EmvUtils.postResult once pendingOperation is cleared.
        EmvUtils.postResult(controller, 23, mainHandler);
    }
    /**
     * The batch APDU response is only logged; pendingOperation is cleared and the controller gets
     * no call.
     */
    @Override public void onReturnViposBatchExchangeApduResult(Hashtable<String, Object> response) {
        Logger.log("[FendeLioController] [onReturnViposBatchExchangeApduResult] data : " + response);
        controller.pendingOperation.clear();
    }
    @Override public void onReturnEnableAccountSelectionResult(boolean success) {
        Logger.log("[FendeLioController] [onReturnEnableAccountSelectionResult] isSuccess : " + success);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnEnableAccountSelectionResult(success));
    }
    /**
     * Logs and clears pendingOperation; the controller gets no call for this event.
     */
    @Override public void onReturnEmvTransactionLog(String[] transLogs) {
        Logger.log("[FendeLioController] [onReturnEmvTransactionLog] transactionLogs : " + transLogs);
        controller.pendingOperation.clear();
    }
    /**
     * The CAPK record is converted by EmvHelper.toCaKey, the same converter onReturnCAPKList
     * applies to each list element.
     */
    @Override public void onReturnCAPKDetail(CapkData capkData) { controller.onReturnCAPKDetail(EmvHelper.toCaKey(capkData)); }
    /**
     * Here toResultTable receives a table that is already String-valued, and its result is
     * forwarded directly.
     */
    @Override public void onReturnReadTerminalSettingResult(Hashtable<String, String> data) { controller.onReturnReadTerminalSettingResult(EmvHelper.toResultTable(data)); }
    @Override public void onReturnDisplayPromptResult(DisplayResult result) {
        // Five display results map by name; null or any other constant posts null to the
        // controller.
        UserInteractionResult authResult = result == null ? null : switch (result) {
            case CANCEL_BUTTON_PRESSED -> UserInteractionResult.CANCEL_BUTTON_PRESSED;
            case CONFIRM_BUTTON_PRESSED -> UserInteractionResult.CONFIRM_BUTTON_PRESSED;
            case BUTTON_CONFIRMATION_TIMEOUT -> UserInteractionResult.BUTTON_CONFIRMATION_TIMEOUT;
            case DISPLAY_END -> UserInteractionResult.DISPLAY_END;
            case CANCELLED_BY_COMMAND -> UserInteractionResult.CANCELLED_BY_COMMAND;
            default -> null;
        };
        Logger.log("[FendeLioController] [onReturnDisplayPromptResult] result : " + authResult);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnDisplayPromptResult(authResult));
    }
    @Override public void onBTDisconnected() { controller.onBTDisconnected(); }
    @Override public void onStatusSet() { controller.setStatus(BluetoothController.DEFAULT); }
    /**
     * The TLV string is forwarded unchanged and synchronously; pendingOperation is not cleared.
     */
    @Override public void onRequestOnlineProcess(String tlv) { controller.onRequestOnlineProcess(tlv); }
    /**
     * As with the GPRS read, the raw Object-valued table reaches the controller without
     * conversion.
     */
    @Override public void onReturnReadWiFiSettingsResult(boolean success, Hashtable<String, Object> data) {
        Logger.log("[FendeLioController] [onReturnReadWiFiSettingsResult] isSuccess : " + success + ", data : " + data);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnReadWiFiSettingsResult(success, data));
    }
    @Override public void onReturnReadConfigResult(Hashtable<String, String> data) { controller.onReturnReadConfigResult(EmvHelper.toResultTable(data)); }
    @Override public void onDisplayLedIndicator(CardReaderStatus message) {
        // Six reader statuses map by name; null or any other constant posts null to the
        // controller.
        LedStatus ledStatus = message == null ? null : switch (message) {
            case CARD_READ_SUCCESS -> LedStatus.CARD_READ_SUCCESS;
            case IDLE -> LedStatus.IDLE;
            case NOT_READY -> LedStatus.NOT_READY;
            case PROCESSING -> LedStatus.PROCESSING;
            case PROCESSING_ERROR_OR_CARD_NOT_REMOVED -> LedStatus.PROCESSING_ERROR_OR_CARD_NOT_REMOVED;
            case READY_TO_READ -> LedStatus.READY_TO_READ;
            default -> null;
        };
        Logger.log("[FendeLioController] [onRequestDisplayLEDIndicator] status : " + ledStatus);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onDisplayLedIndicator(ledStatus));
    }
    @Override public void onIgnoredSignal() { }
    @Override public void onSerialConnected() {
        Logger.log("[FendeLioController] [onSerialConnected]");
        // In debug mode code 9 is posted before the connection state is cleared, whereas
        // onSerialDisconnected posts its debug code only after clearing.
        if (debugEnabled) {
            EmvUtils.postResult(controller, 9, mainHandler);
        }
        // clearConnectionState and pendingOperation.clear both run before the post, so by the time
        // the main thread runs onSerialConnected both have already taken effect.
        controller.clearConnectionState();
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onSerialConnected());
    }
    @Override public void onPrintDataCancelled() {
        Logger.log("[FendeLioController] [onPrintDataCancelled]");
        controller.pendingOperation.clear();
        // Code 1 is posted through EmvUtils.postFallback after pendingOperation is cleared.
        EmvUtils.postFallback(controller, 1, mainHandler);
    }
    /**
     * The parameter uses the library's fully qualified PinEntryResult, because the unqualified
     * name here means this package's type. Five constants map by name, and any other returns
     * without a controller call. A null result throws NullPointerException in the switch, so it
     * must be non-null.
     */
    @Override public void onReturnPhoneNumber(app.bluetooth.PinEntryResult result, String phoneNumber) {
        PinEntryResult phoneEntryResult;
        switch (result) {
            case ENTERED -> phoneEntryResult = PinEntryResult.ENTERED;
            case TIMEOUT -> phoneEntryResult = PinEntryResult.TIMEOUT;
            case CANCEL -> phoneEntryResult = PinEntryResult.CANCEL;
            case WRONG_LENGTH -> phoneEntryResult = PinEntryResult.WRONG_LENGTH;
            case BYPASS -> phoneEntryResult = PinEntryResult.BYPASS;
            default -> {
                return;
            }
        }
        controller.onReturnPhoneNumber(phoneEntryResult, phoneNumber);
    }
    /**
     * Resets the three static connection fields before releaseCard and onUsbDisconnected, so both
     * run with serialActive false, no pending bytes and connection mode NONE. onErrorCode repeats
     * this reset for ordinals 19 to 22. pendingOperation is not cleared on this path.
     */
    @Override public void onReleaseCard() {
        serialActive = false;
        pendingBytes = null;
        connectionMode = AudioMode.NONE;
        releaseCard();
        controller.onUsbDisconnected();
    }
    @Override public void onReturnAmount(Hashtable<String, String> amountData) { controller.onReturnAmount(amountData); }
    @Override public void onRequestStartEmv() {
        Logger.log("[FendeLioController] [onRequestStartEmv]");
        controller.pendingOperation.clear();
        // Code 2 goes to EmvUtils.postResult here, while onPrintDataEnd passes the same number to
        // postFallback.
        EmvUtils.postResult(controller, 2, mainHandler);
    }
    @Override public void onRequestTerminalTime() { controller.onRequestTerminalTime(); }
    @Override public void onAudioDevicePlugged() { controller.onAudioDevicePlugged(); }
    @Override public void onReturnUpdateCAPKResult(boolean success) { controller.onReturnUpdateCAPKResult(success); }
    /**
     * No-op: the display data table is dropped.
     */
    @Override public void onIgnoredDisplayData(Hashtable<String, Object> displayData) { }
    @Override public void onAudioDeviceUnplugged() { controller.onAudioDeviceUnplugged(); }
    @Override public void onRequestFinalConfirm() { controller.onRequestFinalConfirm(); }
    @Override public void onReturnTextResult(String text, boolean success) { controller.onReturnTextResult(text, success); }
    @Override public void onIgnoredCallback() { }
    @Override public void onUsbConnected() { controller.onUsbConnected(); }
    /**
     * The APDU response is only logged; pendingOperation is cleared and the controller gets no
     * call.
     */
    @Override public void onReturnViposExchangeApduResult(String response) {
        Logger.log("[FendeLioController] [onReturnViposExchangeApduResult] apdu : " + response);
        controller.pendingOperation.clear();
    }
    @Override public void onPowerDown() {
        Logger.log("[FendeLioController] [onPowerDown]");
        controller.pendingOperation.clear();
        // Code 26 is posted through EmvUtils.postFallback after pendingOperation is cleared.
        EmvUtils.postFallback(controller, 26, mainHandler);
    }
    @Override public void onRequestSetAmount() { controller.onRequestSetAmount(); }
    @Override public void onReturnDisableInputAmountResult(boolean success) { controller.onReturnDisableInputAmountResult(success); }
    /**
     * Only serialActive is reset here; pendingBytes and connectionMode keep their values, unlike
     * onReleaseCard.
     */
    @Override public void onSerialDisconnected() {
        Logger.log("[FendeLioController] [onSerialDisconnected]");
        serialActive = false;
        controller.clearConnectionState();
        controller.pendingOperation.clear();
        if (debugEnabled) {
            EmvUtils.postResult(controller, 12, mainHandler);
        }
        // Code 13 is posted in every mode; in debug mode code 12 is posted first, and both follow
        // the clearing of pendingOperation.
        EmvUtils.postResult(controller, 13, mainHandler);
    }
    @Override public void onRequestVerifyID(String tableData) { controller.onRequestVerifyID(tableData); }
    /**
     * The parameter is the library's DisplayMessage, fully qualified because the unqualified name
     * refers to this package's type. The switch has 33 cases; ordinals 0, 1, 4, 5, 7, 14, 16, 19,
     * 23, 32, 33, 34 and any above 44 make no call. Each match calls the controller directly,
     * without clearing pendingOperation or posting to mainHandler. Example: ordinal 29 yields
     * LAST_PIN_TRY. message must be non-null.
     */
    @Override public void onRequestDisplayText(app.bluetooth.DisplayMessage message) {
        // the library enum is matched by ordinal
        switch (message.ordinal()) {
            case 2 -> controller.onRequestDisplayText(DisplayMessage.APPROVED);
            case 3 -> controller.onRequestDisplayText(DisplayMessage.CALL_YOUR_BANK);
            case 6 -> controller.onRequestDisplayText(DisplayMessage.DECLINED);
            case 8 -> controller.onRequestDisplayText(DisplayMessage.ENTER_PIN);
            case 9 -> controller.onRequestDisplayText(DisplayMessage.INCORRECT_PIN);
            case 10 -> controller.onRequestDisplayText(DisplayMessage.INSERT_CARD);
            case 29 -> controller.onRequestDisplayText(DisplayMessage.LAST_PIN_TRY);
            case 11 -> controller.onRequestDisplayText(DisplayMessage.NOT_ACCEPTED);
            case 12 -> controller.onRequestDisplayText(DisplayMessage.PIN_OK);
            case 13 -> controller.onRequestDisplayText(DisplayMessage.PLEASE_WAIT);
            case 21 -> controller.onRequestDisplayText(DisplayMessage.PROCESSING);
            case 27 -> controller.onRequestDisplayText(DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE);
            case 15 -> controller.onRequestDisplayText(DisplayMessage.REMOVE_CARD);
            case 30 -> controller.onRequestDisplayText(DisplayMessage.TRANSACTION_TERMINATED);
            case 18 -> controller.onRequestDisplayText(DisplayMessage.TRY_AGAIN);
            case 17 -> controller.onRequestDisplayText(DisplayMessage.USE_MAG_STRIPE);
            case 20 -> controller.onRequestDisplayText(DisplayMessage.PRESENT_CARD);
            case 31 -> controller.onRequestDisplayText(DisplayMessage.SELECT_ACCOUNT);
            case 24 -> controller.onRequestDisplayText(DisplayMessage.APPROVED_PLEASE_SIGN);
            case 28 -> controller.onRequestDisplayText(DisplayMessage.PRESENT_CARD_AGAIN);
            case 25 -> controller.onRequestDisplayText(DisplayMessage.AUTHORISING);
            case 26 -> controller.onRequestDisplayText(DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD);
            case 22 -> controller.onRequestDisplayText(DisplayMessage.INSERT_OR_SWIPE_CARD);
            case 35 -> controller.onRequestDisplayText(DisplayMessage.MULTIPLE_CARDS_DETECTED);
            case 36 -> controller.onRequestDisplayText(DisplayMessage.TIMEOUT);
            case 37 -> controller.onRequestDisplayText(DisplayMessage.APPLICATION_EXPIRED);
            case 38 -> controller.onRequestDisplayText(DisplayMessage.FINAL_CONFIRM);
            case 39 -> controller.onRequestDisplayText(DisplayMessage.SHOW_THANK_YOU);
            case 40 -> controller.onRequestDisplayText(DisplayMessage.PIN_TRY_LIMIT_EXCEEDED);
            case 41 -> controller.onRequestDisplayText(DisplayMessage.NOT_ICC_CARD);
            case 42 -> controller.onRequestDisplayText(DisplayMessage.CARD_INSERTED);
            case 43 -> controller.onRequestDisplayText(DisplayMessage.CARD_REMOVED);
            case 44 -> controller.onRequestDisplayText(DisplayMessage.NO_EMV_APPS);
        }
    }
    @Override public void onRequestClearDisplay() { controller.onRequestClearDisplay(); }
    /**
     * The int is forwarded unchanged to the controller on the main thread, after pendingOperation
     * is cleared.
     */
    @Override public void onRequestDisplayAsterisk(int tableData) {
        Logger.log("[FendeLioController] [onRequestDisplayAsterisk] numofAsterisk : " + tableData);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onRequestDisplayAsterisk(tableData));
    }
    @Override public void onReturnEmvReport(String report) { controller.onReturnEmvReport(report); }
    @Override public void onReturnUpdateWiFiSettingsResult(boolean success, Hashtable<String, Object> data) {
        // Same conversion as the GPRS update: processedData is converted once, logged, and
        // captured by the posted lambda.
        Hashtable<String, String> processedData = EmvHelper.toResultTable(data);
        Logger.log("[FendeLioController] [onReturnUpdateWiFiSettingsResult] isSuccess : " + success + ", data : " + processedData);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnUpdateWiFiSettingsResult(success, processedData));
    }
    @Override public void onReturnCAPKLocation(String AID) { controller.onReturnCAPKLocation(AID); }
    @Override public void onWaitingReprintOrPrintNext() {
        Logger.log("[FendeLioController] [onWaitingReprintOrPrintNext]");
        controller.pendingOperation.clear();
        // Code 13 is posted through EmvUtils.postFallback, while onSerialDisconnected passes 13 to
        // postResult instead.
        EmvUtils.postFallback(controller, 13, mainHandler);
    }
    @Override public void onReturnIntegrityCheckResult(boolean deviceCheckResult) { controller.onReturnIntegrityCheckResult(deviceCheckResult); }
    /**
     * Ordinals 0 to 4 each map to one PrinterStatus and go straight to the controller; any other
     * ordinal makes no call. result must be non-null.
     */
    @Override public void onReturnPrintResult(PrintResult result) {
        // the library enum is matched by ordinal
        switch (result.ordinal()) {
            case 1 -> controller.onReturnPrintResult(PrinterStatus.NO_PAPER_OR_COVER_OPENED);
            case 3 -> controller.onReturnPrintResult(PrinterStatus.OVERHEAT);
            case 0 -> controller.onReturnPrintResult(PrinterStatus.SUCCESS);
            case 2 -> controller.onReturnPrintResult(PrinterStatus.WRONG_PRINTER_COMMAND);
            case 4 -> controller.onReturnPrintResult(PrinterStatus.PRINTER_ERROR);
        }
    }
    @Override public void onReturnDeviceData(Hashtable<String, String> data) { controller.onReturnDeviceData(data); }
    @Override public void onRequestProduceAudioTone(ToneType toneType) {
        // Only ALERT and SUCCESS map; null or any other tone type posts null to the controller.
        AudioTone tone = toneType == null ? null : switch (toneType) {
            case ALERT -> AudioTone.ALERT;
            case SUCCESS -> AudioTone.SUCCESS;
            default -> null;
        };
        Logger.log("[FendeLioController] [onRequestProduceAudioTone] tone : " + tone);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onRequestProduceAudioTone(tone));
    }
    @Override public void onReturnReversalData(String tlv) { controller.onReturnReversalData(tlv); }
    @Override public void onReturnPowerOnIccResult(boolean success, Hashtable<String, String> info) {
        // info must not be null. A missing or non-numeric "atrLength" is passed on as 0.
        // "atr" and "ksn" may be absent, in which case they are passed on as null.
        String atr = info.get("atr");
        int atrLength;
        try {
            atrLength = Integer.parseInt(info.get("atrLength"));
        } catch (NumberFormatException e) {
            atrLength = 0;
        }
        String ksn = info.get("ksn");
        // The controller takes the values in the order ksn, atrLength, atr, success, which differs
        // from the library's order. Example: "atrLength" of "19" forwards 19, while "abc" forwards
        // 0.
        controller.onReturnPowerOnIccResult(ksn, atrLength, atr, success);
    }
    /**
     * Converts element by element in list order with EmvHelper.toCaKey; an empty list forwards an
     * empty list, and capkList must be non-null because size() is called on it.
     */
    @Override public void onReturnCAPKList(List<CapkData> capkList) {
        ArrayList caKeys = new ArrayList<>();
        for (int i = 0; i < capkList.size(); i++) {
            caKeys.add(EmvHelper.toCaKey(capkList.get(i)));
        }
        controller.onReturnCAPKList(caKeys);
    }
    /**
     * The parameter is the library's CardEntryMode, fully qualified because the unqualified name
     * means this package's type. Ordinals 0 to 6 each map to one entry mode; any other ordinal
     * makes no call.
     */
    @Override public void onReturnCheckCardMode(app.bluetooth.CardEntryMode mode) {
        // the library enum is matched by ordinal
        switch (mode.ordinal()) {
            case 1 -> controller.onReturnCheckCardMode(CardEntryMode.INSERT);
            case 0 -> controller.onReturnCheckCardMode(CardEntryMode.SWIPE);
            case 3 -> controller.onReturnCheckCardMode(CardEntryMode.SWIPE_OR_INSERT);
            case 2 -> controller.onReturnCheckCardMode(CardEntryMode.TAP);
            case 4 -> controller.onReturnCheckCardMode(CardEntryMode.SWIPE_OR_TAP);
            case 5 -> controller.onReturnCheckCardMode(CardEntryMode.INSERT_OR_TAP);
            case 6 -> controller.onReturnCheckCardMode(CardEntryMode.SWIPE_OR_INSERT_OR_TAP);
        }
    }
    @Override public void onReturnCancelCheckCardResult(boolean success) { controller.onReturnCancelCheckCardResult(success); }
    @Override public void onReturnPowerOffIccResult(boolean success) { controller.onReturnPowerOffIccResult(success); }
    @Override public void onReturnBatchData(String tlv) { controller.onReturnBatchData(tlv); }
    /**
     * Ordinals 0 to 7 and 9 map to a status and are forwarded with data; ordinal 8 becomes an
     * error, and anything above 9 is dropped. Example: ordinal 6 gives TAP_CARD_DETECTED, which
     * onReturnMagStripeCardNumber does not map. status must be non-null.
     */
    @Override public void onReturnCheckCardResult(CheckCardStatus status, Hashtable<String, String> data) {
        CardReadStatus checkCardResult;
        // the library enum is matched by ordinal
        switch (status.ordinal()) {
            case 3 -> checkCardResult = CardReadStatus.BAD_SWIPE;
            case 1 -> checkCardResult = CardReadStatus.INSERTED_CARD;
            case 5 -> checkCardResult = CardReadStatus.MAG_HEAD_FAIL;
            case 4 -> checkCardResult = CardReadStatus.MSR;
            case 2 -> checkCardResult = CardReadStatus.NOT_ICC;
            case 0 -> checkCardResult = CardReadStatus.NO_CARD;
            case 6 -> checkCardResult = CardReadStatus.TAP_CARD_DETECTED;
            case 7 -> checkCardResult = CardReadStatus.USE_ICC_CARD;
            // Ordinal 8 is reported as an INPUT_INVALID error with an empty message, and no
            // check-card result is forwarded.
            case 8 -> {
                controller.onError(DeviceErrorCode.INPUT_INVALID, "");
                return;
            }
            case 9 -> checkCardResult = CardReadStatus.MANUAL_PAN_ENTRY;
            default -> {
                return;
            }
        }
        controller.onReturnCheckCardResult(checkCardResult, data);
    }
    @Override public void onReturnNfcDataExchangeResult(boolean success, Hashtable<String, String> tlvData) { controller.onReturnNfcDataExchangeResult(success, tlvData); }
    @Override public void onRequestDisconnect() {
        Logger.log("[FendeLioController] [onRequestDisconnect]");
        controller.pendingOperation.clear();
        // Code 0 is posted through EmvUtils.postResult after pendingOperation is cleared.
        EmvUtils.postResult(controller, 0, mainHandler);
    }
    @Override public void onSessionError(SessionError error, String message) {
        // The library's SessionError is imported, so this package's type of the same name must be
        // written in full. Four constants map; null or any other constant passes null to the
        // controller together with the message.
        app.fendelio.SessionError errorType = error == null ? null : switch (error) {
            case SessionError_FirmwareNotSupported -> app.fendelio.SessionError.FIRMWARE_NOT_SUPPORTED;
            case SessionError_InvalidSession -> app.fendelio.SessionError.INVALID_SESSION;
            case SessionError_InvalidVendorToken -> app.fendelio.SessionError.INVALID_VENDOR_TOKEN;
            case SessionError_SessionNotInitialized -> app.fendelio.SessionError.SESSION_NOT_INITIALIZED;
            default -> null;
        };
        controller.onSessionError(errorType, message);
    }
    @Override public void onReturnTerminalSettingResult(TlvResult result, String tlv) { controller.onReturnTerminalSettingResult(EmvHelper.toTlvResult(result), tlv); }
    /**
     * Ordinal 1 reports CRITICALLY_LOW and ordinal 0 reports LOW; any other ordinal makes no call.
     * level must be non-null.
     */
    @Override public void onBatteryLevel(BatteryLevel level) {
        // the library enum is matched by ordinal
        switch (level.ordinal()) {
            case 1 -> controller.onBatteryLow(AlertLevel.CRITICALLY_LOW);
            case 0 -> controller.onBatteryLow(AlertLevel.LOW);
        }
    }
    @Override public void onReturnDisableAccountSelectionResult(boolean success) {
        Logger.log("[FendeLioController] [onReturnDisableAccountSelectionResult] isSuccess : " + success);
        controller.pendingOperation.clear();
        mainHandler.post(() -> controller.onReturnDisableAccountSelectionResult(success));
    }
    @Override public void onReturnCommandResult(boolean success, Hashtable<String, String> data) { controller.onReturnCommandResult(success, data); }
    @Override public void onOutcome(EmvOutcome outcome) {
        TransactionResult transactionResult;
        // A switch on the enum itself, so outcome must be non-null. NOT_ACCEPTED and any constant
        // without a case return without reporting a transaction result.
        switch (outcome) {
            case APPLICATION_BLOCKED -> transactionResult = TransactionResult.APPLICATION_BLOCKED;
            case APPROVED -> transactionResult = TransactionResult.APPROVED;
            case CANCELED_OR_TIMEOUT -> transactionResult = TransactionResult.CANCELED_OR_TIMEOUT;
            case CAPK_FAIL -> transactionResult = TransactionResult.CAPK_FAIL;
            case CARD_BLOCKED -> transactionResult = TransactionResult.CARD_BLOCKED;
            case CARD_NOT_SUPPORTED -> transactionResult = TransactionResult.CARD_NOT_SUPPORTED;
            case CONDITION_NOT_SATISFIED -> transactionResult = TransactionResult.CONDITION_NOT_SATISFIED;
            case DECLINED -> transactionResult = TransactionResult.DECLINED;
            case DEVICE_ERROR -> transactionResult = TransactionResult.DEVICE_ERROR;
            case ICC_CARD_REMOVED -> transactionResult = TransactionResult.ICC_CARD_REMOVED;
            case INVALID_ICC_DATA -> transactionResult = TransactionResult.INVALID_ICC_DATA;
            case MISSING_MANDATORY_DATA -> transactionResult = TransactionResult.MISSING_MANDATORY_DATA;
            case NOT_ACCEPTED -> {
                return;
            }
            case NOT_ICC -> transactionResult = TransactionResult.NOT_ICC;
            case NO_EMV_APPS -> transactionResult = TransactionResult.NO_EMV_APPS;
            case TERMINATED -> transactionResult = TransactionResult.TERMINATED;
            case CANCELED -> transactionResult = TransactionResult.CANCELED;
            case TIMEOUT -> transactionResult = TransactionResult.TIMEOUT;
            default -> {
                return;
            }
        }
        // A new empty table is passed on every call, so the controller never receives field 55
        // entries from this path.
        Hashtable<String, String> field55 = new Hashtable<>();
        controller.onReturnTransactionResult(transactionResult, field55);
    }
    @Override public void onEnterStandbyMode() {
        Logger.log("[FendeLioController] [onEnterStandbyMode]");
        controller.pendingOperation.clear();
        // Code 29 is posted through EmvUtils.postFallback after pendingOperation is cleared.
        EmvUtils.postFallback(controller, 29, mainHandler);
    }
    /**
     * Only logs and clears pendingOperation; no controller callback follows.
     */
    @Override public void onReturnPanConfirmResult() {
        Logger.log("[FendeLioController] [onReturnPanConfirmResult]");
        controller.pendingOperation.clear();
    }
    @Override public void onReturnDisableInjectMasterKey(boolean success) {
        Logger.log("[FendeLioController] [onReturnDisableInjectMasterKey] isSuccess : " + success);
        controller.pendingOperation.clear();
        // The success flag is only logged; code 4 is posted through EmvUtils.postFallback after
        // pendingOperation is cleared.
        EmvUtils.postFallback(controller, 4, mainHandler);
    }
    @Override public void onReturnNfcDetectCardResult(CardDetectionState result, Hashtable<String, String> info) {
        // Seven detection states map by name; null or any other constant becomes null. The
        // controller call is direct and pendingOperation is not cleared.
        CardStatus cardStatus = result == null ? null : switch (result) {
            case WAITING_FOR_CARD -> CardStatus.WAITING_FOR_CARD;
            case CARD_DETECTED -> CardStatus.CARD_DETECTED;
            case WAITING_CARD_REMOVAL -> CardStatus.WAITING_CARD_REMOVAL;
            case CARD_REMOVED -> CardStatus.CARD_REMOVED;
            case TIMEOUT -> CardStatus.TIMEOUT;
            case CARD_NOT_SUPPORTED -> CardStatus.CARD_NOT_SUPPORTED;
            case MULTIPLE_CARD_DETECTED -> CardStatus.MULTIPLE_CARD_DETECTED;
            default -> null;
        };
        controller.onReturnNfcDetectCardResult(cardStatus, info);
    }
    @Override public void onDeviceReset() {
        Logger.log("[FendeLioController] [onDeviceReset]");
        controller.pendingOperation.clear();
        // Code 28 is posted through EmvUtils.postFallback after pendingOperation is cleared.
        EmvUtils.postFallback(controller, 28, mainHandler);
    }
    @Override public void onReturnApduResult(boolean hasResult, Hashtable<String, String> tlvData) {
        // A null table still produces a call, with a fresh empty table, so the controller never
        // receives null here.
        if (tlvData == null) {
            controller.onReturnApduResult(hasResult, new Hashtable<>());
        } else {
            String apduResponse = tlvData.get("apdu");
            // A missing "apdu" entry is forwarded as an empty string rather than null.
            if (apduResponse == null) {
                apduResponse = "";
            }
            int apduLength;
            boolean hasLength;
            try {
                // Catching any Exception also covers a missing key, because Integer.parseInt(null)
                // throws. Example: {"apdu": "9000", "apduLength": "2"} produces a table with
                // "apdu" mapped to "9000" and "apduLength" mapped to the Integer 2.
                apduLength = Integer.parseInt(tlvData.get("apduLength"));
                hasLength = true;
            } catch (Exception e) {
                apduLength = apduResponse.length();
                hasLength = false;
            }
            // the length is only forwarded when the device reported a parsable one
            Hashtable<String, Object> apduData = new Hashtable<>();
            apduData.put("apdu", apduResponse);
            if (hasLength) {
                apduData.put("apduLength", apduLength);
            }
            controller.onReturnApduResult(hasResult, apduData);
        }
    }
    /**
     * Several ordinals share a code: 0 and 1 give CMD_NOT_AVAILABLE, 5 and 12 give DEVICE_BUSY, 14
     * and 15 give FAIL_TO_START_BT. Ordinals 6, 16, 17, 18 and any above 27 make no call. Each
     * matched error is reported directly with errMsg unchanged. result must be non-null.
     */
    @Override public void onErrorCode(ErrorCode result, String errMsg) {
        // the library enum is matched by ordinal
        switch (result.ordinal()) {
            case 0 -> controller.onError(DeviceErrorCode.CMD_NOT_AVAILABLE, errMsg);
            case 1 -> controller.onError(DeviceErrorCode.CMD_NOT_AVAILABLE, errMsg);
            case 2 -> controller.onError(DeviceErrorCode.COMM_ERROR, errMsg);
            case 3 -> controller.onError(DeviceErrorCode.COMM_LINK_UNINITIALIZED, errMsg);
            case 4 -> controller.onError(DeviceErrorCode.CRC_ERROR, errMsg);
            case 5 -> controller.onError(DeviceErrorCode.DEVICE_BUSY, errMsg);
            case 15 -> controller.onError(DeviceErrorCode.FAIL_TO_START_BT, errMsg);
            case 14 -> controller.onError(DeviceErrorCode.FAIL_TO_START_BT, errMsg);
            case 7 -> controller.onError(DeviceErrorCode.INPUT_INVALID, errMsg);
            case 8 -> controller.onError(DeviceErrorCode.CASHBACK_NOT_SUPPORTED, errMsg);
            case 13 -> controller.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, errMsg);
            case 9 -> controller.onError(DeviceErrorCode.TIMEOUT, errMsg);
            case 10 -> controller.onError(DeviceErrorCode.UNKNOWN, errMsg);
            case 11 -> controller.onError(DeviceErrorCode.VOLUME_WARNING_NOT_ACCEPTED, errMsg);
            case 12 -> controller.onError(DeviceErrorCode.DEVICE_BUSY, errMsg);
            // Ordinal 19 resets the three connection fields but does not call releaseCard, unlike
            // ordinals 20 to 22.
            case 19 -> {
                serialActive = false;
                pendingBytes = null;
                connectionMode = AudioMode.NONE;
                controller.onError(DeviceErrorCode.FAIL_TO_START_SERIAL, errMsg);
            }
            // For ordinals 20 to 22 the fields are reset and releaseCard runs before onError, the
            // same sequence onReleaseCard uses before onUsbDisconnected.
            case 20 -> {
                serialActive = false;
                pendingBytes = null;
                connectionMode = AudioMode.NONE;
                releaseCard();
                controller.onError(DeviceErrorCode.USB_DEVICE_NOT_FOUND, errMsg);
            }
            case 21 -> {
                serialActive = false;
                pendingBytes = null;
                connectionMode = AudioMode.NONE;
                releaseCard();
                controller.onError(DeviceErrorCode.USB_DEVICE_PERMISSION_DENIED, errMsg);
            }
            case 22 -> {
                serialActive = false;
                pendingBytes = null;
                connectionMode = AudioMode.NONE;
                releaseCard();
                controller.onError(DeviceErrorCode.USB_NOT_SUPPORTED, errMsg);
            }
            case 23 -> controller.onError(DeviceErrorCode.CHANNEL_BUFFER_FULL, errMsg);
            case 24 -> controller.onError(DeviceErrorCode.BLUETOOTH_PERMISSION_DENIED, errMsg);
            case 25 -> controller.onError(DeviceErrorCode.HARDWARE_NOT_SUPPORTED, errMsg);
            case 26 -> controller.onError(DeviceErrorCode.TAMPER, errMsg);
            case 27 -> controller.onError(DeviceErrorCode.PCI_ERROR, errMsg);
        }
    }
    /**
     * Ordinal 1 requests PIN entry on the KEYPAD and ordinal 0 on the PHONE; any other ordinal
     * makes no call. mode must be non-null.
     */
    @Override public void onInputMode(InputMode mode) {
        // the library enum is matched by ordinal
        switch (mode.ordinal()) {
            case 1 -> controller.onRequestPinEntry(InputDevice.KEYPAD);
            case 0 -> controller.onRequestPinEntry(InputDevice.PHONE);
        }
    }
}
