/*
 * Drives one card-reader payment: it listens to the reader controller's events, turns them into
 * messages and outcomes on a PaymentSessionView, and as a TransactionCallback also takes the final
 * transaction result. Per-session state is the controller, dialog, view and entry mode; the
 * captured card data, the connection state in CardEntryMode3 and the connected flag in
 * EmvReaderService are static and shared by every session. The view must be set before events
 * arrive, since several handlers use it without a null check. Most terminal events call
 * releaseReader, which resets the connection state and leaves this session's controller null.
 */
package net.gartelix.aim.emv;

import net.gartelix.mobilemerchantandroid.R;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.activity.ReaderBaseActivity;
import app.adapter.ActionClickListener;
import app.fendelio.AlertLevel;
import app.fendelio.FendeLioController;
import app.fendelio.CardEntryMode;
import app.fendelio.CardReadStatus;
import app.fendelio.CardRecord;
import app.device.IntTask;
import app.fendelio.CurrencyCode;
import app.fendelio.DeviceErrorCode;
import app.fendelio.DisplayMessage;
import app.fendelio.InputDevice;
import app.fendelio.PinEntryResult;
import app.fendelio.PinEntryStatus;
import app.fendelio.PrinterStatus;
import app.fendelio.ReaderError;
import app.fendelio.ReaderListener;
import app.fendelio.TlvStatus;
import app.fendelio.TransactionType;
import config.ApiConfig;
import listeners.ItemClickHandler;
import app.audio2.TaskRunnable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * <h1>EMV Transaction Session</h1>
 *
 * <p>
 *     This class is used to process the EMV Transaction with the card and card reader device.
 * </p>
 */
public final class TransactionSession implements ReaderListener, TransactionCallback {
    /**
     * Obtained in the main constructor with this session as listener; releaseReader releases the
     * controller and sets this to null.
     */
    public FendeLioController cardReader;
    public Context context;
    /**
     * Device chooser built by onItemsReceived; dismissDialog closes it and clears the field, so at
     * most one is held.
     */
    public Dialog dialog;
    public ListView deviceList;
    public IntTask readerSettings;
    /**
     * Receives every message and outcome; no constructor here sets it, so it is assigned from
     * outside.
     */
    public PaymentSessionView view;

    public static MediaPlayer mediaPlayer;
    public static int attemptCount = 0;
    /**
     * Shared across sessions: holds decrypted swipe data with tag data appended (onResponse) or
     * the string passed to onInfo; resetSession clears it.
     */
    public static String cardData = null;
    public static boolean paused;
    /**
     * Becomes 4 when the reader asks for a swipe only; onResponse then appends a different fixed
     * tag value. Nothing here sets it back to 0.
     */
    public int entryMode;

    /**
     * Starts in entry mode 0 with swipe-or-insert input, registers this session as the
     * controller's listener and turns on debug logging. For audio connections it applies a stored
     * audio configuration when one exists and turns on detection of the audio device being plugged
     * in.
     */
    public TransactionSession(ReaderBaseActivity readerAppActivity) {
        entryMode  = 0;
        inputMode = InputMode.SWIPE_OR_INSERT;
        cardReader      = FendeLioController.getInstance(readerAppActivity, this);
        context = readerAppActivity;
        FendeLioController.setDebugLogEnabled();
        if (CardEntryMode3.mode == ConnectionType.AUDIO) {
            String audioConfig = ApiConfig.getAudioConfig();
            if (audioConfig != null) {
                cardReader.getClass();
                FendeLioController.setAudioAutoConfig(audioConfig);
            }
            cardReader.getClass();
            FendeLioController.setDetectAudioDevicePlugged(true);
        }
    }

    /**
     * Static, so it affects every session: clears card data and puts the shared state back to
     * initialised. Called after an approval here, and by the result receiver for each approved,
     * cancelled or declined outcome.
     */
    public static void resetSession(){
        cardData = null;
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_INITIALIZED;
    }

    @Override
    public void onMessageResult(String s, boolean b) {

    }

    /**
     * Releases the reader on this event without telling the view.
     */
    @Override
    public void onVendorEvent(app.fendelio.TransactionResult vendorEvent) {
        releaseReader();
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onProgress(int progress, boolean z2) {

    }

    /**
     * Logs the transport text, then reports approval or decline. Only approval resets the shared
     * session, so after a decline the captured card data is kept.
     */
    @Override
    public void onTransactionResult(TransactionResult result) {
        Log.d("QCTransactionSession", result.transport);

        if (result.isSuccessful()) {
            view.showMessage("Transaction Completed Successfully");
            view.onTransactionApproved(result);
            resetSession();
        } else {
            view.onTransactionFailed(result, PaymentSessionError.TRANSACTION_DECLINED);
        }
    }

    /**
     * Passes discovered devices to the view when one is attached; no dialog is built here, unlike
     * onItemsReceived.
     */
    @Override
    public void onDeviceListReceived(List list) {
        if (view != null) {
            view.onDevicesFound(list);
        }
    }

    /**
     * Does nothing when no dialog is held; clearing the field lets onItemsReceived build a fresh
     * one.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onInitResult(boolean success) {

    }

    @Override
    public void onCardEvent(PinEntryResult result, String params) {

    }

    public InputMode inputMode;

    /**
     * Sets the state to not started even when no controller is held, so calling it twice only
     * repeats that. For audio connections it turns off plug detection and stops audio before
     * releasing the controller; any exception is printed and swallowed, so callers carry on
     * regardless.
     */
    public void releaseReader() {
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
        try {
            if (cardReader != null) {
                if (CardEntryMode3.mode== ConnectionType.AUDIO) {
                    FendeLioController.setDetectAudioDevicePlugged(false);
                    cardReader.stopAudio();
                }
                cardReader.getClass();
                FendeLioController.releaseFendeLioController();
                cardReader = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override
    public void onOpenResult(boolean success) {

    }

    /**
     * Reported to the view as a Bluetooth scan timeout.
     */
    @Override
    public void onReset() {
        if(view!=null) {
            view.onCardError(PaymentSessionError.BLUETOOTH_SCAN_TIMEOUT);
        }
    }

    /**
     * Turns each reader prompt into user text; the terminated and try-another-card prompts first
     * close any open device dialog.
     */
    @Override
    public void onDataReceived(final DisplayMessage displayMessage) {
        String message = null;
        if(displayMessage == DisplayMessage.TRANSACTION_TERMINATED || displayMessage == DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD){
            dismissDialog();
        }


        // Returning on null is needed because switching on a null enum throws
        // NullPointerException; prompts not listed below fall back to the enum constant's name.
        if (displayMessage == null) {
            return;
        } else {
            switch (displayMessage) {
                case PLEASE_WAIT:
                    message = "Please wait...";
                    break;
                case REMOVE_CARD:
                    message = "Please remove card.";
                    break;
                case TRY_AGAIN:
                    message = "Please try again.";
                    break;
                case AUTHORISING:
                    message = "Transaction authorising...";
                    break;
                case INSERT_OR_SWIPE_CARD:
                    message = "Please insert/swipe card.";
                    break;
                case INSERT_CARD:
                    message = "Please insert card.";
                    break;
                case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
                    message = "Please insert/swipe or try another card.";
                    break;
                case MULTIPLE_CARDS_DETECTED:
                    message = "Multiple cards detected.";
                    break;
                case USE_MAG_STRIPE:
                    message = "Please use mag stripe.";
                    break;
                case TIMEOUT:
                    message = "Transaction timeout.";
                    break;
                case ENTER_AMOUNT:
                    message = "Please enter amount.";
                    break;
                case SELECT_ACCOUNT:
                    message = "Please select account.";
                    break;
                case ENTER_PIN:
                    message = "Please enter your PIN.";
                    break;
                case LAST_PIN_TRY:
                    message = "Last PIN try.";
                    break;
                case PIN_OK:
                    message = "PIN accepted.";
                    break;
                case INCORRECT_PIN:
                    message = "Incorrect PIN entered.";
                    break;
                case CALL_YOUR_BANK:
                    message = "Please call your bank.";
                    break;
                case PRESENT_CARD:
                    message = "Present card.";
                    break;
                case PRESENT_CARD_AGAIN:
                    message = "Please Present card again.";
                    break;
                case PROCESSING:
                    message = "Processing...";
                    break;
                case REFER_TO_YOUR_PAYMENT_DEVICE:
                    message = "Please refer to your payment device.";
                    break;
                case APPROVED:
                    message = "Transaction Approved.";
                    break;
                case APPROVED_PLEASE_SIGN:
                    message = "Transaction approved, please sign.";
                    break;
                case DECLINED:
                    message = "Transaction declined.";
                    break;
                case TRANSACTION_TERMINATED:
                    message = "Transaction has been terminated.";
                    break;
                case CARD_INSERTED:
                    message = "Card inserted.";
                    break;
                case CARD_REMOVED:
                    message = "Card removed";
                    break;
                case APPLICATION_EXPIRED:
                    message = "EMV Application expired.";
                    break;
                case FINAL_CONFIRM:
                    message = "Please confirm amount";
                    break;
                case SHOW_THANK_YOU:
                    message = "Thank you!";
                    break;
                case PIN_TRY_LIMIT_EXCEEDED:
                    message = "PIN try limit exceeded";
                    break;
                case NOT_ACCEPTED:
                    message = "Card not accepted.";
                    break;
                case NOT_ICC_CARD:
                    message = "This is not a chip card";
                    break;
                default:
                    message = displayMessage.name();
                    break;
            }
                // Uses the view without a null check, so it must be set before the reader sends
                // prompts.
                view.showMessage(message);

        }
    }

    @Override
    public void onConfigChanged(Hashtable config) {

    }

    @Override
    public void onVolumeLevel(double v) {

    }

    @Override
    public void onKeyStateChanged(boolean keyPress) {

    }

    @Override
    public void onDeviceNameRead(String s, boolean b) {

    }

    @Override
    public void onStatusUpdate(PrinterStatus printerStatus) {

    }

    @Override
    public void onCheckRequest() {

    }

    /**
     * Shown as no audio device detected; the reader is kept.
     */
    @Override
    public void onStopped() {
        String message = "no audio device detected";
        view.showMessage(message);
    }

    @Override
    public void onParamsReceived(Hashtable config) {

    }

    /**
     * Reported to the view as a stopped Bluetooth scan.
     */
    @Override
    public void onReady() {
        if(view!=null) {
            view.onCardError(PaymentSessionError.BLUETOOTH_SCAN_STOPPED);
        }
    }

    /**
     * Answers the reader with the current local time as twelve digits, two each for year, month,
     * day, hour, minute and second, in the default time zone.
     */
    @Override
    public void onCancelled() {
        String data = new SimpleDateFormat("yyMMddHHmmss").format(Calendar.getInstance().getTime());
        cardReader.sendTerminalTime(data);
    }

    @Override
    public void onDataEvent(TlvStatus tlvStatus) {

    }

    @Override
    public void onSignalChanged(boolean signal) {

    }

    @Override
    public void onCommandResult(CardRecord commandResult) {

    }

    @Override
    public void onEnd() {

    }

    /**
     * Runs only with a view attached: marks the connection initialised, tells the view, stores the
     * device's hardware address in private preferences under the reader-name key, and sets the
     * shared connected flag. commit writes synchronously; with no view even the flag stays
     * unchanged.
     */
    @Override
    public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
        if (view!= null) {
            CardEntryMode3.connectionState = ConnectionState.CONNECTION_INITIALIZED;
            view.showMessage("Bluetooth device connected");
            view.onDeviceConnected(bluetoothDevice);
            String account = bluetoothDevice.getAddress();
            SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.prefs_key), Context.MODE_PRIVATE).edit();
            editor.putString(context.getString(R.string.reader_account_name), account);
            editor.commit();
            EmvReaderService.connected = true;
        }
    }

    @Override
    public void onDeviceFound(String message, boolean isTIDevice) {

    }

    /**
     * Treated as a lost connection: state returns to not started and the shared connected flag is
     * cleared before the view is told.
     */
    @Override
    public void onCompleted() {
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
        EmvReaderService.connected = false;

        if (view!=null) {
            view.onConnectionLost();
        }
    }

    /**
     * Answers the reader's final confirmation with true straight away, with no prompt to the user.
     */
    @Override
    public void onSuspended() {
        cardReader.sendFinalConfirmResult(true);
    }

    /**
     * Handles card-read outcomes: no card shows a message and releases the reader; inserted,
     * non-chip, bad swipe and use-chip only show a message; a magnetic swipe is decrypted, tagged
     * and stored.
     */
    @Override
    public void onResponse(CardReadStatus cardReadStatus, Hashtable params) {
        if(cardReadStatus == CardReadStatus.NO_CARD) {
            view.showMessage("Not Card");
            releaseReader();
        }else if(cardReadStatus == CardReadStatus.INSERTED_CARD) {
            view.showMessage("Chip card inserted");
        }else if(cardReadStatus == CardReadStatus.NOT_ICC) {
            view.showMessage("Not ICC Card");
        }else if(cardReadStatus == CardReadStatus.BAD_SWIPE) {
            view.showMessage("Bad Swipe, please try again.");
        }
        else if(cardReadStatus == CardReadStatus.MSR){
            String encT1;
            String encT2;

            // params is read directly, so it must be non-null for a swipe.
            String ksn = (String) params.get("ksn");
            String serviceCode = (String) params.get("serviceCode");

            int track1Length = 0;

            // Lengths arrive as strings; a missing, non-numeric or non-string value leaves the
            // length at 0, which marks the track absent. E.g. track1Length "76" with no
            // track2Length decrypts track 1 alone.
            try {
                if (params.get("track1Length") != null) {
                    track1Length = Integer.valueOf((String) params.get("track1Length"));
                } else {
                    track1Length = 0;
                }
            } catch (Exception e1) {
            }

            int track2Length = 0;

            try {
                if (params.get("track2Length") != null) {
                    track2Length = Integer.valueOf((String) params.get("track2Length"));
                } else {
                    track2Length = 0;
                }
            } catch (Exception e1) {
            }

            // An absent track is passed on as null whatever the map holds for it.
            if(track1Length != 0) {
                encT1 = (String) params.get("encTrack1");
            } else {
                encT1 = null;
            }

            if(track2Length != 0) {
                encT2 = (String) params.get("encTrack2");
            } else {
                encT2 = null;
            }

            String swipeData = null;

            // Both tracks present use the combined decrypt. With neither present swipeData stays
            // null and the swipe is treated as a bad swipe.
            if (track1Length != 0 && track2Length != 0) {
                swipeData = EmvProcessor.decryptBoth(ksn, encT1, encT2);
            } else if (track1Length != 0) {
                swipeData = EmvProcessor.decryptTrack1(ksn, encT1);
            } else if (track2Length != 0) {
                swipeData = EmvProcessor.decryptTrack2(ksn, encT2);
            }

            // A failed decrypt or no track returns without releasing the reader or changing
            // cardData.
            if (swipeData == null) {
                view.showMessage("Bad Swipe, please try again.");
                return;
            }

            // Tag data appended to the swiped track data
            StringBuilder serviceCode0 = new StringBuilder("C9");
            // Chooses between two fixed hex pairs using the same test that later decides whether
            // the service code is appended, so the two always agree.
            if (ApiConfig.isBlank(serviceCode) || serviceCode.length() != 3) {
                serviceCode0.append("0A");
            } else {
                serviceCode0.append("0F");
            }
            serviceCode0.append("9F33036028C8");
            // Entry mode 4, set by a swipe-only prompt, selects the other of two fixed tag values.
            if (entryMode == 4) {
                serviceCode0.append("9F390180");
            } else {
                serviceCode0.append("9F390190");
            }
            // The service code is appended after a fixed prefix only when it is three characters
            // long.
            if (!ApiConfig.isBlank(serviceCode) && serviceCode.length() == 3) {
                serviceCode0.append("5F30020").append(serviceCode);
            }

            // The decrypted track text is followed directly by the hex tag string; it is stored
            // statically before the view is told and the reader released.
            cardData = swipeData + serviceCode0.toString();

            view.showMessage("Swiped data saved");
            view.onCardDataRead();
            releaseReader();
        } else if(cardReadStatus == CardReadStatus.USE_ICC_CARD ) {
            view.showMessage("Please use ICC Card");
        }
    }

    @Override
    public void onBusy() {

    }

    /** The reader's error under its listener name; handled as onDeviceError. */
    @Override
    public void onTransactionResult(DeviceErrorCode deviceErrorCode, String message) {
        onDeviceError(deviceErrorCode, message);
    }

    /** Handled as onReaderError. */
    @Override
    public void onError(ReaderError readerError) {
        onReaderError(readerError);
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onInfoMessage(String message) {

    }

    @Override
    public void onListReceived(List items) {

    }

    @Override
    public void onLockChanged(boolean isLocked) {

    }

    /**
     * Maps the device error to an PaymentSessionError code for the view, then releases the reader on every
     * error.
     */
    @Override
    public void onDeviceError(final DeviceErrorCode deviceErrorCode, String s) {
        dismissDialog();
        PaymentSessionError errorCode = PaymentSessionError.getEMVErrorCodeFromFendeLioError(deviceErrorCode);

        if(view!=null) {
            view.onCardDataError(errorCode, s);
        }
        // Release happens even when no view is attached.
        releaseReader();

    }

    /**
     * Stores the given string as the card data and marks the connection in progress; the view is
     * told only when attached, but the reader is released either way.
     */
    @Override
    public void onInfo(final String list) {
        cardData = list;
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        if(view!=null){
            ArrayList<String> applicationName = new ArrayList<>();
            ArrayList<Hashtable<String, Object>> aidList = new ArrayList<>();
            Hashtable<String,Object> tlvMap  = new Hashtable<>();
            ArrayList<Object> publicKeys = new ArrayList<>();
            HashMap<String, Hashtable<String, Object>> emvTagMap = new HashMap<>();
            view.onCardDataRead();
        }
        releaseReader();
    }

    /**
     * Answers with fixed values: "1", "0", "840", goods type and the dollar currency option;
     * skipped once the controller is released.
     */
    @Override
    public void onAbort() {
        if (cardReader != null) {
            cardReader.setAmount("1", "0", "840", TransactionType.GOODS, new CurrencyCode[]{CurrencyCode.DOLLAR});
        }
    }

    @Override
    public void onLog(String message) {

    }

    @Override
    public void onWarning(String warning) {

    }

    @Override
    public void onPowerChanged(boolean power) {

    }

    @Override
    public void onKeysReceived(Hashtable keys) {

    }

    /**
     * A swipe-only prompt also sets entry mode 4 for the tag data of a later swipe;
     * swipe-or-insert leaves it as it is, and other modes show nothing.
     */
    @Override
    public void onTrackData(CardEntryMode mode) {
        if(mode == CardEntryMode.SWIPE_OR_INSERT) {
            view.showMessage("Please swipe/insert card");
        }else if(mode == CardEntryMode.SWIPE) {
            view.showMessage("Please swipe");
            entryMode = 4;
        }
    }

    @Override
    public void onPrompt(String message) {

    }

    /**
     * Low or critically low battery ends the read: the reader is released first, then the view
     * gets a battery error; other levels are ignored.
     */
    @Override
    public void onEmvResult(AlertLevel emvResult) {
        if (emvResult == AlertLevel.LOW || emvResult == AlertLevel.CRITICALLY_LOW) {
            releaseReader();
            view.onCardDataError(PaymentSessionError.CRITICAL_LOW_BATTERY, "Battery low, please charge now");
        }
    }

    @Override
    public void onSlotsListed(List slots) {

    }

    @Override
    public void onOutcome(PinEntryStatus status, Hashtable extra) {

    }

    @Override
    public void onSwitchChanged(boolean isOn) {

    }

    @Override
    public void onFault(InputDevice inputDevice) {

    }

    @Override
    public void onNotification(String message) {

    }

    /**
     * Treated as the audio device being plugged in: shows a message when a view exists, marks the
     * connection in progress, then after 100 ms runs a task built with code 14 and this session on
     * the calling thread's looper.
     */
    @Override
    public void onRetry() {
        if (view != null) {
            view.showMessage("Device Plugged in");
        }
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        new Handler().postDelayed(new TaskRunnable(14, this), 100);
    }

    @Override
    public void onCheckDone(boolean arg1, Hashtable info) {

    }

    /**
     * Logs the message, releases the reader, then shows the same text on the view.
     */
    @Override
    public void onError(String qe6, Exception error) {

        Log.e("QCTransactionSession", qe6);
        releaseReader();
        view.showMessage(qe6);


    }

    @Override
    public void onRecordRead(String tag, int index, String value, boolean cvmResult) {

    }

    @Override
    public void onStatusWithParams(boolean success, Hashtable accounts) {

    }

    @Override
    public void onConnected() {

    }

    /**
     * Replaces any open dialog with a non-cancellable chooser listing the received names; item
     * clicks and the cancel button are routed back to this session through handler objects.
     */
    @Override
    public void onItemsReceived(final ArrayList items) {
        dismissDialog();
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.device_list_dialog);
        dialog.setTitle(R.string.choose_device);
        // Each item must be a String or the copy throws ClassCastException; an empty list still
        // shows the dialog, with no entries.
        int size = items.size(),i=0;
        String[] array = new String[size];
        while (i<size) {
            array[i] = (String) items.get(i);
            i++;
        }
        this.deviceList = dialog.findViewById(R.id.device_list);
        this.deviceList.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, array));
        this.deviceList.setOnItemClickListener(new ItemClickHandler(3,this));
        dialog.findViewById(R.id.cancelbutton).setOnClickListener(new ActionClickListener(7, this));
        dialog.show();
    }

    /**
     * Only for audio connections, where this means the device was unplugged: the reader is
     * released; other connection types ignore it.
     */
    @Override
    public void onClose() {
        if(CardEntryMode3.mode == ConnectionType.AUDIO) {
            if (view != null) {
                view.showMessage("Device Unplugged");
            }
            releaseReader();
        }
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Logs and shows progress text on the view.
     */
    @Override
    public void onMessage(String message) {
        Log.d("QCTransactionSession", message);
        view.showMessage(message);
    }

    /**
     * Empty, so reader errors routed here from onError produce no message and keep the reader.
     */
    @Override
    public void onReaderError(final ReaderError readerError) {
    }

    /**
     * Creates a session with no controller, context or view; all stay null until set from outside,
     * and entry mode starts at 0.
     */
    public TransactionSession() {
    }

}
