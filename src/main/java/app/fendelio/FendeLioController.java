package app.fendelio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;

import app.bluetooth.DeviceController2;

/**
 * The app's card reader controller. It holds the one connection to the reader (Bluetooth frames
 * through BluetoothController, or the library controller for serial, USB and audio sessions),
 * sends the app's answers to the reader's requests as command frames, and hands every event of
 * the reader on to the app's ReaderListener.
 */
public class FendeLioController extends TerminalController {
    /**
     * One main-thread handler under three names. Whatever is posted to any of them runs on the UI
     * thread in posting order.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Handler handler = mainHandler;
    public static final Handler uiHandler = mainHandler;

    public static Context context;
    public static ConnectionState connectionState = ConnectionState.IDLE;
    /** Library controller of the audio session. */
    public static DeviceController2 audioController;
    /** Data handed to the scan-timeout callback. */
    public static Object callbackData;
    public static boolean debugEnabled;
    public static boolean isSerial;
    public static boolean otaReportEnabled;
    /** The reader asked for the currency characters with the amount (request 5 with data). */
    public static boolean includeCurrencyChars;
    /** Part number the reader sent when the link came up. */
    public static byte[] pendingBytes;
    /** Data sent to the reader in chunks: block type, chunk count, 1-based index, data. */
    public static byte[] pendingData;
    public static int sequenceByte;
    public static int chunkIndex;
    /** Decimal places by numeric currency code. */
    public static final Hashtable responseCodes = EmvHelper.decimalPlaces;
    public static String audioAutoConfig;
    public static BroadcastReceiver plugReceiver;

    public CardEntryMode cardMode;
    public String connectedDeviceName;
    public int errorCode;
    public String pendingPan;
    public int status;
    public boolean statusSet;
    public boolean enabled = true;
    public final Hashtable commandState = new Hashtable();
    public final Hashtable pendingOperation = new Hashtable();
    public final Timer commandTimer = new Timer();
    /** Bytes received from the reader and not yet framed. */
    public final ByteArrayOutputStream deviceState = new ByteArrayOutputStream();

    /**
     * The constructor puts itself, the context and the listener into static fields, so the last
     * controller built receives every event. getInstance reuses the existing one instead.
     */
    public FendeLioController(Context appContext, ReaderListener readerListener) {
        context = appContext;
        TerminalController.appContext = appContext;
        TerminalController.listener = readerListener;
        TerminalController.instance = this;
        DeviceConfig.sessionHandler = this;
    }

    public static synchronized FendeLioController getInstance(Context activity, ReaderListener readerListener) {
        // The application context is kept rather than the activity, so no activity is held after
        // it ends. The passed context is used only when it has no application context.
        Context appContext = activity.getApplicationContext() != null ? activity.getApplicationContext() : activity;
        if (instance == null) {
            instance = new FendeLioController(appContext, readerListener);
        } else {
            // An existing instance keeps its state. Only the context and the listener are
            // replaced, so the latest caller takes over all events.
            context = appContext;
            TerminalController.appContext = appContext;
            listener = readerListener;
        }
        return instance;
    }

    public static void releaseFendeLioController() {
        FendeLioController controller = instance;
        if (controller != null) {
            // release stops audio and the links first. Then the statics are cleared, so the next
            // getInstance builds a fresh controller.
            controller.release();
        }
        instance = null;
        listener = null;
        DeviceConfig.sessionHandler = null;
    }

    public static void setDebugLogEnabled() {
        debugEnabled = true;
    }

    public static void setAudioAutoConfig(String config) {
        Logger.log("[FendeLioController] [setAudioAutoConfig] " + config);
        audioAutoConfig = config;
    }

    public static boolean isAudioDevicePlugged() {
        // Until a controller has set a context, there is nothing to ask, so no reader counts as
        // plugged.
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager != null && audioManager.isWiredHeadsetOn();
    }

    /**
     * Watches the headset jack: a plugged reader reports onAudioDevicePlugged, an unplugged one
     * onAudioDeviceUnplugged.
     */
    public static void setDetectAudioDevicePlugged(boolean detect) {
        if (context == null) {
            return;
        }
        if (detect && plugReceiver == null) {
            plugReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    FendeLioController controller = instance;
                    // Registering delivers the last sticky jack broadcast at once. Skipping it
                    // means only changes after registering are reported. Once no controller
                    // exists, events are dropped.
                    if (controller == null || isInitialStickyBroadcast()) {
                        return;
                    }
                    // A state of 1 means plugged. Any other value, including a missing extra,
                    // counts as unplugged.
                    if (intent.getIntExtra("state", 0) == 1) {
                        controller.onAudioDevicePlugged();
                    } else {
                        controller.onAudioDeviceUnplugged();
                    }
                }
            };
            context.registerReceiver(plugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        } else if (!detect && plugReceiver != null) {
            // Unregistering a receiver the context does not hold throws. That is ignored so the
            // field is still cleared and a later detect call registers again.
            try {
                context.unregisterReceiver(plugReceiver);
            } catch (IllegalArgumentException e) {
            }
            plugReceiver = null;
        }
    }

    /** Ends the session of the library controller (USB) and forgets it. */
    public static void releaseCard() {
        // The field is cleared before the session is stopped, so anything running during
        // stopUsbSession already finds no active device.
        DeviceController2 device = activeDevice;
        activeDevice = null;
        serialActive = false;
        if (device != null) {
            device.stopUsbSession();
        }
        connectionState = ConnectionState.IDLE;
    }

    /** Drops the Bluetooth link and its threads. */
    public static void releaseConnection() {
        // btManager is cleared first, so sendCommand and sendRequest stop using this link while it
        // is torn down.
        BluetoothController manager = btManager;
        btManager = null;
        if (manager != null) {
            manager.resetConnection();
            manager.closeConnection();
            manager.releaseResources();
        }
    }

    /** Drops the audio configuration found or set, so the next audio start searches again. */
    public final void cancelAudioAutoConfig() {
        audioAutoConfig = null;
    }

    public static void resetAmountState() {
        includeCurrencyChars = false;
    }

    // ---- connection ----

    public final void connectBT(BluetoothDevice device) {
        Logger.log("[FendeLioController] [connectBT]");
        // Only a connect still in progress is refused, with DEVICE_BUSY. A CONNECTED state does
        // not block a new connect.
        if (connectionState == ConnectionState.CONNECTING) {
            onError(DeviceErrorCode.DEVICE_BUSY, "");
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            onError(DeviceErrorCode.FAIL_TO_START_BT, "");
            return;
        }
        BluetoothController manager = btManager;
        // An existing manager is reused, so its command queue carries over to the new device.
        if (manager == null) {
            manager = new BluetoothController();
            manager.context = context;
            manager.adapter = adapter;
            btManager = manager;
        }
        // All four back references are set on every connect, so a manager built for an earlier
        // instance reports to this one.
        manager.controller = this;
        manager.deviceController = this;
        manager.bbController = this;
        manager.fendeLio = this;
        // The name is read before any state changes. Without the Bluetooth permission, mode and
        // state stay as they were and only the error is reported.
        try {
            connectedDeviceName = device.getName();
        } catch (SecurityException e) {
            onError(DeviceErrorCode.BLUETOOTH_PERMISSION_DENIED, "");
            return;
        }
        // Mode and state are set before connectDevice, so its callbacks already see BLUETOOTH_2
        // and CONNECTING.
        connectionMode = AudioMode.BLUETOOTH_2;
        connectionState = ConnectionState.CONNECTING;
        manager.connectDevice(device);
    }

    public final void disconnectBT() {
        Logger.log("[FendeLioController] [disconnectBT]");
        AudioMode mode = connectionMode;
        // Outside a Bluetooth mode this reports an error instead of quietly doing nothing.
        if (mode != AudioMode.BLUETOOTH_2 && mode != AudioMode.BLUETOOTH_4) {
            onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot disconnect bluetooth because bluetooth is not connected.");
            return;
        }
        if (serialActive && activeDevice != null) {
            activeDevice.disconnect();
        }
        releaseConnection();
        connectionMode = AudioMode.NONE;
        connectionState = ConnectionState.IDLE;
        isSerial = false;
        resetState();
        // The listener hears last, after every field is reset, on the thread that called
        // disconnectBT.
        onBTDisconnected();
    }

    public final void stopAudio() {
        Logger.log("[FendeLioController] [stopAudio]");
        DeviceController2 audio = audioController != null ? audioController : activeDevice;
        // Nothing is touched, not even audioController, unless the mode is AUDIO.
        if (connectionMode != AudioMode.AUDIO) {
            return;
        }
        if (audio != null) {
            audio.stopAudioSession();
        }
        audioController = null;
        serialActive = false;
        connectionMode = AudioMode.NONE;
    }

    public final void release() {
        Logger.log("[FendeLioController] [releaseFendeLioController]");
        // stopAudio checks that the mode is still AUDIO, so it must run before the mode is set to
        // NONE below.
        setDetectAudioDevicePlugged(false);
        stopAudio();
        releaseConnection();
        DeviceController2 device = activeDevice;
        activeDevice = null;
        if (device != null) {
            device.release();
        }
        serialActive = false;
        isSerial = false;
        connectionMode = AudioMode.NONE;
        connectionState = ConnectionState.IDLE;
        // purge only drops cancelled tasks from the queue. The timer thread stays alive and
        // scheduled tasks still run.
        commandTimer.purge();
        resetState();
    }

    public final void resetState() {
        pendingOperation.clear();
        commandState.clear();
        // Unframed bytes are dropped, so a new session does not parse leftovers of the old one.
        deviceState.reset();
        errorCode = 0;
        pendingPan = null;
        cardMode = null;
        resetAmountState();
    }

    public final void clearConnectionState() {
        connectionState = ConnectionState.IDLE;
        // Unlike resetState, this keeps pendingOperation, the received bytes and the card state.
        pendingBytes = null;
        commandState.clear();
    }

    public final void setStatus(int value) {
        status = value;
        statusSet = true;
    }

    public final void clearStatus(int value) {
        // The flag is cleared only if the status still equals value, so a status set in the
        // meantime stays flagged.
        if (status == value) {
            statusSet = false;
        }
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    // ---- frames to the reader ----

    /** Queues a frame on the Bluetooth link; false while no link is up. */
    public final boolean sendCommand(CommandFrame frame) {
        BluetoothController manager = btManager;
        // A manager that exists but is not active still refuses, so no frame queues before the
        // link is up.
        if (manager == null || !manager.active) {
            return false;
        }
        // The frame is added under the queue lock first. Then the sender waiting on queueLock is
        // woken. notify wakes at most one waiting thread.
        synchronized (manager.commandQueue) {
            manager.commandQueue.add(frame);
        }
        synchronized (manager.queueLock) {
            manager.queueLock.notify();
        }
        return true;
    }

    /** Acknowledgements go straight out, ahead of the queued commands. */
    public final void sendRequest(ByteRecord record) {
        BluetoothController manager = btManager;
        if (manager != null) {
            manager.sendRecord(record);
        }
    }

    /** Asks the reader for a command again: the command with no data. */
    public final void sendByteCommand(byte opcode) {
        send(opcode, ByteRecord.EMPTY);
    }

    private void send(byte opcode, byte[] data) {
        // A refused frame turns into a COMM_LINK_UNINITIALIZED error posted to the listener. The
        // caller gets no return value.
        if (!sendCommand(new CommandFrame(opcode, data))) {
            onError(DeviceErrorCode.COMM_LINK_UNINITIALIZED, "");
        }
    }

    /**
     * Sends the next chunk of pendingData: 240 bytes a chunk, 80 over Bluetooth low energy.
     * chunkIndex counts the chunks sent; the reader's answer to each chunk asks for the next.
     */
    public final void sendDataChunks() {
        byte[] data = pendingData;
        if (data == null) {
            return;
        }
        // For example, 500 bytes go over classic Bluetooth as 240, 240 and 20, and over low energy
        // as six chunks of 80 and then 20.
        int unitSize = connectionMode == AudioMode.BLUETOOTH_4 ? 80 : 240;
        int offset = chunkIndex * unitSize;
        int len = Math.min(unitSize, data.length - offset);
        // With an empty array, or once chunkIndex is past the end, nothing is sent. chunkIndex is
        // not advanced here.
        if (len <= 0) {
            return;
        }
        byte[] chunk = new byte[len];
        System.arraycopy(data, offset, chunk, 0, len);
        // The chunk is sent on its own thread, so the calling thread does not wait on the link.
        new Thread(new SendTask(this, unitSize, chunk, len, 0)).start();
    }

    /** The reader's session key: frames sent from now on are encrypted with it. */
    public final void setPendingKsn(String sessionKey) {
        // The key and the flag are static, so they apply to every frame of every controller from
        // now on until changed.
        CommandFrame.key = EmvHelper.hexToBytes(sessionKey);
        CommandFrame.encryptionEnabled = true;
    }

    /** Answer to request 5: amount, cashback, currency and type, with the currency characters. */
    public final void setAmount(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType, CurrencyCode[] currencyCharacters) {
        Logger.log("[FendeLioController] [setAmount] amount : " + amount + ", currencyCode : " + currencyCode);
        String data = EmvHelper.buildAmountData(amount, cashbackAmount, currencyCode, transactionType);
        // buildAmountData returns null for input it rejects. Nothing is sent then, and the
        // listener gets INPUT_INVALID.
        if (data == null) {
            onError(DeviceErrorCode.INPUT_INVALID, "");
            return;
        }
        // Currency characters are appended only when the reader asked for them and the app passed
        // some. A null encoding is left out without an error.
        if (includeCurrencyChars && currencyCharacters != null) {
            String chars = EmvHelper.encodeAs(CurrencyCode[].class, currencyCharacters);
            if (chars != null) {
                data = data + chars;
            }
        }
        send((byte) 6, EmvHelper.hexToBytes(data));
    }

    /** Answer to request 0x81: the time as yyMMddHHmmss, two digits a byte. */
    public final void sendTerminalTime(String terminalTime) {
        Logger.log("[FendeLioController] [sendTerminalTime] " + terminalTime);
        // The 12 digits become 6 bytes, with each digit pair read as hex, so "59" becomes byte
        // 0x59.
        send((byte) 0x82, EmvHelper.hexToBytes(terminalTime));
    }

    /** Answer to request 7: the position of the chosen application in the list the reader sent. */
    public final void selectApplication(int index) {
        Logger.log("[FendeLioController] [selectApplication] " + index);
        // The cast keeps the low 8 bits, so an index above 255 wraps.
        send((byte) 8, new byte[] { (byte) index });
    }

    /** Answer to request 37. */
    public final void sendFinalConfirmResult(boolean isConfirmed) {
        send((byte) 38, new byte[] { (byte) (isConfirmed ? 1 : 0) });
    }

    /** Answer to request 13: the app can reach its server. */
    @Override
    public final void sendServerConnectivity() {
        send((byte) 14, new byte[] { 1 });
    }

    /**
     * Starts the EMV flow on the library controller's session, or on the Bluetooth link, where the
     * reader is asked for a card (0x7A) in the mode given: 0 swipe, 3 swipe or insert.
     */
    public final void startEmv(Hashtable data) {
        Logger.log("[FendeLioController] [startEmv]");
        // A library session receives the whole table. The Bluetooth path reads only checkCardMode.
        if (serialActive && activeDevice != null) {
            activeDevice.startTransaction(data);
        } else {
            cardMode = (CardEntryMode) data.get("checkCardMode");
            // Any mode other than SWIPE, including a missing one, asks for swipe or insert (3). A
            // value of another type fails the cast.
            send((byte) 0x7A, new byte[] { (byte) (cardMode == CardEntryMode.SWIPE ? 0 : 3) });
        }
    }

    // ---- events to the app's listener ----

    public final void handleResult(boolean isSuccess, Hashtable data) {
        if (listener != null) listener.onCheckDone(isSuccess, data);
    }

    public final void handleStatus(boolean isSuccess, Hashtable data) {
        if (listener != null) listener.onStatusWithParams(isSuccess, data);
    }

    /** Told on the main thread, as the reader's other events are, whichever thread found it. */
    @Override
    public final void onError(DeviceErrorCode errorCode, String message) {
        Logger.log("[FendeLioController] [onError] " + errorCode + " " + message);
        // The listener is read when the post runs, so a listener released in between gets nothing.
        uiHandler.post(() -> {
            if (listener != null) listener.onDeviceError(errorCode, message);
        });
    }

    public final void onSessionError(SessionError sessionError, String message) {
        Logger.log("[FendeLioController] [onSessionError] " + sessionError + " " + message);
        // Unlike onError, this runs on the caller's thread, and the SessionError itself only
        // reaches the log.
        if (listener != null) listener.onNotification(message);
    }

    public final void onSessionInitialized() {
        Logger.log("[FendeLioController] [onSessionInitialized]");
        connectionState = ConnectionState.CONNECTED;
        if (listener != null) listener.onConnected();
    }

    public final void onAudioDevicePlugged() { if (listener != null) listener.onRetry(); }

    public final void onAudioDeviceUnplugged() { if (listener != null) listener.onClose(); }

    public final void onBTConnectedV2(BluetoothDevice device) {
        connectionState = ConnectionState.CONNECTED;
        if (listener != null) listener.onDeviceConnected(device);
    }

    public final void onBTConnectedV4(BluetoothDevice device) {
        connectionState = ConnectionState.CONNECTED;
        if (listener != null) listener.onDeviceConnected(device);
    }

    public final void onBTConnectionFailed() {
        // The state goes back to IDLE before the error is posted, so a retry from the listener is
        // not refused as DEVICE_BUSY.
        connectionState = ConnectionState.IDLE;
        onError(DeviceErrorCode.FAIL_TO_START_BT, "");
    }

    public final void onBTDisconnected() { if (listener != null) listener.onCompleted(); }

    public final void onBTReleased() { if (listener != null) listener.onDisconnected(); }

    public final void onBTRequestPasskeyEntry() { if (listener != null) listener.onPause(); }

    public final void onBatteryLow(AlertLevel alertLevel) { if (listener != null) listener.onEmvResult(alertLevel); }

    public final void onDeviceConnected() { if (listener != null) listener.onConnected(); }

    public final void onDeviceDisconnected() { if (listener != null) listener.onDisconnected(); }

    public final void onDeviceHere(boolean isHere) { if (listener != null) listener.onSignalChanged(isHere); }

    public final void onDeviceNotPresent() { if (listener != null) listener.onStopped(); }

    public final void onDeviceOff() { if (listener != null) listener.onReaderError(ReaderError.INTERRUPTED); }

    public final void onDeviceReady() { if (listener != null) listener.onStarted(); }

    public final void onDisplayLedIndicator(LedStatus ledStatus) { Logger.log("[FendeLioController] [onDisplayLedIndicator] " + ledStatus); }

    public final void onEnterPIN() { if (listener != null) listener.onFault(InputDevice.KEYPAD); }

    public final void onRequestPinEntry(InputDevice inputDevice) { if (listener != null) listener.onFault(inputDevice); }

    public final void onRequestAdviceProcess(String tlv) { if (listener != null) listener.onPrompt(tlv); }

    public final void onRequestReferProcess(String pan) { if (listener != null) listener.onWarning(pan); }

    public final void onRequestOnlineProcess(String tlv) { if (listener != null) listener.onInfo(tlv); }

    public final void onRequestVerifyID(String tlv) { if (listener != null) listener.onInfoMessage(tlv); }

    public final void onRequestClearDisplay() { if (listener != null) listener.onEnd(); }

    public final void onRequestDisplayAsterisk(int count) { if (listener != null) listener.onProgress(count, false); }

    public final void onRequestDisplayText(DisplayMessage displayMessage) { if (listener != null) listener.onDataReceived(displayMessage); }

    public final void onRequestFinalConfirm() { if (listener != null) listener.onSuspended(); }

    public final void onRequestInjectSessionKey() { Logger.log("[FendeLioController] [onRequestInjectSessionKey]"); }

    public final void onRequestPrintData(int index, boolean isReprint) { if (listener != null) listener.onProgress(index, isReprint); }

    public final void onRequestProduceAudioTone(AudioTone audioTone) { Logger.log("[FendeLioController] [onRequestProduceAudioTone] " + audioTone); }

    public final void onRequestSelectApplication(ArrayList appList) { if (listener != null) listener.onItemsReceived(appList); }

    public final void onRequestServerConnectivity() { if (listener != null) listener.onCheckRequest(); }

    public final void onRequestSetAmount() { if (listener != null) listener.onAbort(); }

    public final void onRequestTerminalTime() { if (listener != null) listener.onCancelled(); }

    public final void onSerialConnected() { if (listener != null) listener.onConnected(); }

    public final void onUsbConnected() { if (listener != null) listener.onConnected(); }

    public final void onUsbDisconnected() { if (listener != null) listener.onDisconnected(); }

    public final void onTransactionCancelled() { if (listener != null) listener.onIdle(); }

    public final void onTransactionTerminated() { if (listener != null) listener.onIdle(); }

    public final void onWaitingForCard(CardEntryMode checkCardMode) {
        cardMode = checkCardMode;
        if (listener != null) listener.onTrackData(checkCardMode);
    }

    public final void onReturnCheckCardMode(CardEntryMode checkCardMode) { cardMode = checkCardMode; }

    public final void onReturnCheckCardResult(CardReadStatus checkCardResult) { onReturnCheckCardResult(checkCardResult, null); }

    public final void onReturnCheckCardResult(CardReadStatus checkCardResult, Hashtable decodeData) {
        if (listener != null) listener.onResponse(checkCardResult, decodeData);
    }

    public final void onReturnCheckCardResultWithData(CardReadStatus checkCardResult, Hashtable decodeData) {
        onReturnCheckCardResult(checkCardResult, decodeData);
    }

    public final void onReturnCancelCheckCardResult(boolean isSuccess) { if (listener != null) listener.onLockChanged(isSuccess); }

    public final void onReturnTransactionResult(TransactionResult transactionResult, Hashtable data) { if (listener != null) listener.onVendorEvent(transactionResult); }

    public final void onReturnPinEntryResult(PinEntryStatus pinEntryResult, Hashtable data) { if (listener != null) listener.onOutcome(pinEntryResult, data); }

    public final void onReturnPhoneNumber(PinEntryResult pinEntryResult, String phoneNumber) { if (listener != null) listener.onCardEvent(pinEntryResult, phoneNumber); }

    public final void onReturnPrintResult(PrinterStatus printResult) { if (listener != null) listener.onStatusUpdate(printResult); }

    public final void onReturnTerminalSettingResult(TlvStatus terminalSettingStatus, String tlv) { if (listener != null) listener.onDataEvent(terminalSettingStatus); }

    public final void onReturnUpdateTerminalSettingResult(TlvStatus terminalSettingStatus) { if (listener != null) listener.onDataEvent(terminalSettingStatus); }

    public final void onReturnCAPKDetail(CardRecord capk) { if (listener != null) listener.onCommandResult(capk); }

    public final void onReturnCAPKList(ArrayList capkList) { if (listener != null) listener.onListReceived(capkList); }

    public final void onReturnCAPKLocation(String location) { if (listener != null) listener.onLog(location); }

    public final void onReturnEmvCardNumber(String cardNumber, boolean isSuccess) { if (listener != null) listener.onMessageResult(cardNumber, isSuccess); }

    public final void onReturnEmvCardDataResult(String tlv, boolean isSuccess) { if (listener != null) listener.onMessageResult(tlv, isSuccess); }

    public final void onReturnEmvCardBalance(String balance, boolean isSuccess) { if (listener != null) listener.onMessageResult(balance, isSuccess); }

    public final void onReturnTextResult(String text, boolean isSuccess) { if (listener != null) listener.onDeviceNameRead(text, isSuccess); }

    public final void onReturnPowerOnIccResult(String ksn, int atrLength, String atr, boolean isSuccess) { if (listener != null) listener.onRecordRead(ksn, atrLength, atr, isSuccess); }

    public final void onReturnPowerOffIccResult(boolean isSuccess) { if (listener != null) listener.onPowerChanged(isSuccess); }

    public final void onReturnPowerOnResult(String ksn) { if (listener != null) listener.onInfoMessage(ksn); }

    public final void onReturnMessage(String message) { if (listener != null) listener.onInfoMessage(message); }

    public final void onReturnOutput(String output) { if (listener != null) listener.onLog(output); }

    public final void onReturnBatchData(String tlv) { if (listener != null) listener.onInfo(tlv); }

    public final void onReturnReversalData(String tlv) { if (listener != null) listener.onInfo(tlv); }

    public final void onReturnTransactionData(String tlv) { if (listener != null) listener.onInfo(tlv); }

    public final void onReturnEmvReport(String tlv) { if (listener != null) listener.onLog(tlv); }

    public final void onReturnDeviceInfo(Hashtable deviceInfoData) { if (listener != null) listener.onConfigChanged(deviceInfoData); }

    public final void onReturnDeviceData(Hashtable deviceData) { if (listener != null) listener.onConfigChanged(deviceData); }

    public final void onReturnAmount(Hashtable data) { if (listener != null) listener.onParamsReceived(data); }

    public final void onReturnQueryResult(Hashtable data) { if (listener != null) listener.onParamsReceived(data); }

    public final void onReturnReadAIDResult(Hashtable data) { if (listener != null) listener.onParamsReceived(data); }

    public final void onReturnUpdateAIDResult(Hashtable data) { if (listener != null) listener.onParamsReceived(data); }

    public final void onReturnReadConfigResult(Hashtable data) { if (listener != null) listener.onParamsReceived(data); }

    public final void onReturnReadTerminalSettingResult(Hashtable data) { if (listener != null) listener.onParamsReceived(data); }

    public final void onReturnEmvReportList(Hashtable data) { if (listener != null) listener.onKeysReceived(data); }

    public final void onReturnListResult(ArrayList list) { if (listener != null) listener.onSlotsListed(list); }

    /**
     * Only whether a status came back is passed on: any non-null CardStatus counts as success.
     */
    public final void onReturnNfcDetectCardResult(CardStatus cardStatus, Hashtable data) { if (listener != null) listener.onCheckDone(cardStatus != null, data); }

    /**
     * As above, any non-null VasStatus counts as success.
     */
    public final void onReturnVasResult(VasStatus vasResult, Hashtable data) { if (listener != null) listener.onStatusWithParams(vasResult != null, data); }

    public final void onReturnApduResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onCheckDone(isSuccess, data); }

    public final void onReturnCommandResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onCheckDone(isSuccess, data); }

    public final void onReturnEmvLog(boolean isSuccess, Hashtable data) { if (listener != null) listener.onCheckDone(isSuccess, data); }

    public final void onReturnEncryptDataResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnEncryptPinResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnInjectMasterKeyResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnKeyExchangeResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnNfcDataExchangeResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnReadGprsSettingsResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnReadWiFiSettingsResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnUpdateGprsSettingsResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnUpdateWiFiSettingsResult(boolean isSuccess, Hashtable data) { if (listener != null) listener.onStatusWithParams(isSuccess, data); }

    public final void onReturnAccountSelectionResult(SelectionResult selectionResult, int selectedAccountType) { Logger.log("[FendeLioController] [onReturnAccountSelectionResult] " + selectionResult + " " + selectedAccountType); }

    public final void onReturnDisplayPromptResult(UserInteractionResult result) { Logger.log("[FendeLioController] [onReturnDisplayPromptResult] " + result); }

    public final void onReturnControlLEDResult(boolean isSuccess, String message) { if (listener != null) listener.onMessageResult(message, isSuccess); }

    public final void onReturnAmountConfirmResult(boolean isSuccess) { if (listener != null) listener.onOpenResult(isSuccess); }

    public final void onReturnConfirmResult(boolean isSuccess) { if (listener != null) listener.onOpenResult(isSuccess); }

    public final void onReturnFinalConfirmResult(boolean isSuccess) { if (listener != null) listener.onOpenResult(isSuccess); }

    public final void onReturnSetAmountResult(boolean isSuccess) { if (listener != null) listener.onInitResult(isSuccess); }

    public final void onReturnIntegrityCheckResult(boolean isSuccess) { if (listener != null) listener.onKeyStateChanged(isSuccess); }

    public final void onReturnUpdateCAPKResult(boolean isSuccess) { if (listener != null) listener.onSwitchChanged(isSuccess); }

    public final void onReturnEnableAccountSelectionResult(boolean isSuccess) { if (listener != null) listener.onSwitchChanged(isSuccess); }

    public final void onReturnDisableAccountSelectionResult(boolean isSuccess) { if (listener != null) listener.onSwitchChanged(isSuccess); }

    public final void onReturnEnableInputAmountResult(boolean isSuccess) { if (listener != null) listener.onSwitchChanged(isSuccess); }

    public final void onReturnDisableInputAmountResult(boolean isSuccess) { if (listener != null) listener.onSwitchChanged(isSuccess); }
}
