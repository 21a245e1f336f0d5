package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;
import java.util.UUID;

/**
 * The reader controller of the Bluetooth/serial/USB/audio stack: it owns the session and the
 * links, sends the commands through the command tasks, and reports the reader's events to its
 * PosListener on the main thread.
 */
public class DeviceController2 {
    /** Serial port profile of the classic Bluetooth readers. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static DeviceController2 instance;
    /** The audio-jack controller that takes over commands while it runs; null otherwise. */
    public static app.device.DeviceController activeController;
    /** The audio reader device while one is plugged in and open. */
    public static app.device.DeviceController2 audioDevice;
    /** The audio input that is paused while a gated writer plays to the reader. */
    public static AudioRecorder audioGate;
    public static boolean audioPlugged;
    public static boolean initialized;
    public static reader.HardwareInfo hardwareInfo;
    public static reader.SerialLink serialLink;
    public static app.device.ControllerBridge bridge;
    public static Object pendingCommand;
    public static Object pendingRequest;

    public final Context context;
    public final PosListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final BluetoothSession session;
    public final BluetoothLinkState bluetoothConnector;
    public final reader.ConnectionManager connectionManager;
    public final UsbLink usbLink;
    public final HandlerThread serialHandler = new HandlerThread("ReaderSerial");
    public boolean audioRouteActive;
    public boolean leConnection;
    public boolean audioEnabled = true;
    public boolean featureEnabled = true;

    public DeviceController2(Context context, PosListener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        this.session = new BluetoothSession(this);
        this.bluetoothConnector = new BluetoothLinkState(this, this.context);
        this.connectionManager = new reader.ConnectionManager(this);
        this.usbLink = new UsbLink(this, this.context);
        instance = this;
    }

    /**
     * The model of the payment terminal this runs on, or null on a phone.
     */
    public static DeviceModel getDeviceModel() {
        String model = Build.MODEL;
        if (model == null) {
            return null;
        }
        if (model.equalsIgnoreCase("WisePOS1.1") || model.equalsIgnoreCase("WisePOS 1.1")) {
            return DeviceModel.WisePOS1_1;
        }
        if (model.equalsIgnoreCase("WisePOS2") || model.equalsIgnoreCase("WisePOS 2")) {
            return DeviceModel.WisePOS2;
        }
        if (model.equalsIgnoreCase("WisePOS1") || model.equalsIgnoreCase("WisePOS")) {
            return DeviceModel.WisePOS1;
        }
        return null;
    }

    /**
     * Starts the serial link of a terminal with a built-in reader, once it exists.
     */
    public static void startSerial() {
        if (serialLink != null) {
            serialLink.start();
        }
    }

    public ConnectionType getConnectionType() {
        ActiveSession active = BluetoothSession.activeSession;
        return active == null ? ConnectionType.NONE : active.connectionType;
    }

    public boolean isConnected() {
        return BluetoothSession.activeSession != null || audioDevice != null;
    }

    public boolean isReady() {
        ActiveSession active = BluetoothSession.activeSession;
        return audioDevice != null || active != null && active.ready;
    }

    // ---- links ----

    /**
     * Clears what an earlier link left: the session state and the Bluetooth link state.
     */
    public void prepare() {
        resetState();
        BluetoothSession.busy = false;
        BluetoothSession.cancelRequested = false;
        leConnection = false;
    }

    public void prepareLeConnection() {
        prepare();
        leConnection = true;
    }

    /**
     * Opens a classic Bluetooth link to the device over the serial port profile; a device that
     * cannot be reached is reported.
     */
    public void connectDevice(BluetoothDevice device) {
        prepare();
        BluetoothSession.currentDevice = device;
        BluetoothSession.address = device.getAddress();
        bluetoothConnector.state = LinkState.CONNECTING_BTV2;
        bluetoothConnector.connectedDevice = device;
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            ActiveSession active = new ActiveSession(this, ConnectionType.BLUETOOTH_2, socket.getOutputStream());
            BluetoothSession.setActiveSession(active);
            bluetoothConnector.state = LinkState.CONNECTED_BTV2;
            InputStreamSource source = new InputStreamSource();
            source.session = active;
            source.stream = socket.getInputStream();
            source.startReading();
            handler.post(new DeviceConnectTask(this, device, 1));
        } catch (Exception e) {
            bluetoothConnector.state = LinkState.IDLE;
            reportError(ErrorCode.FAIL_TO_START_BTV2, "");
        }
    }

    /**
     * Opens the audio link to a reader on the headset jack.
     */
    public void connectAudio() {
        if (BluetoothSession.activeSession != null && BluetoothSession.activeSession.connectionType == ConnectionType.AUDIO) {
            return;
        }
        AudioPlayer player = new AudioPlayer();
        player.controller = this;
        AudioChannel channel = new AudioChannel(player);
        ActiveSession active = new ActiveSession(this, ConnectionType.AUDIO, channel);
        player.owner = active;
        AudioRecorder recorder = new AudioRecorder();
        recorder.session = active;
        recorder.listener = new SwiperDecoder(SilenceMode.SILENCE, DeviceProfile.sampleRate, SwiperType.NORMAL, 0);
        active.audioRouteActive = recorder;
        audioGate = recorder;
        BluetoothSession.setActiveSession(active);
        audioRouteActive = true;
        if (audioEnabled) {
            recorder.startRecording();
        }
    }

    public void startAudioSession() {
        connectAudio();
    }

    public void stopAudioSession() {
        session.endSession(ConnectionType.AUDIO);
        audioRouteActive = false;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null && active.audioRouteActive != null) {
            if (enabled) {
                active.audioRouteActive.startRecording();
            } else {
                active.audioRouteActive.stop();
            }
        }
    }

    public void resetAudio() {
        audioRouteActive = false;
        audioGate = null;
    }

    public void stopUsbSession() {
        session.endSession(ConnectionType.USB);
        usbLink.close();
    }

    /**
     * Asks for the serial port of a terminal; phones have none.
     */
    public LibStatus openSerialPort() {
        return getDeviceModel() == null ? LibStatus.SERIAL_PORT_LIB_NOT_FOUND : LibStatus.OK;
    }

    public void connect() {
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            active.connect();
        } else if (BluetoothSession.currentDevice != null) {
            connectDevice(BluetoothSession.currentDevice);
        }
    }

    public void reconnect() {
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null && active.connectionType == ConnectionType.AUDIO) {
            active.connect();
        } else {
            connect();
        }
    }

    /**
     * Closes the open link and reports the disconnect.
     */
    public void disconnect() {
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            session.endSession(active.connectionType);
        }
        bluetoothConnector.reset();
        onDisconnected();
    }

    public void onDisconnected() {
        BluetoothSession.setActiveSession(null);
        bluetoothConnector.state = LinkState.IDLE;
        handler.post(new BooleanTask(this, false, 0));
    }

    public void onBleDisconnected() {
        onDisconnected();
    }

    public void onUsbConnected() {
        handler.post(new BooleanTask(this, true, 1));
    }

    public void release() {
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            active.stop();
        }
        BluetoothSession.setActiveSession(null);
        bluetoothConnector.reset();
        usbLink.close();
        if (instance == this) {
            instance = null;
        }
    }

    public void reset() {
        resetState();
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            active.reset();
        }
    }

    public void reinitialize() {
        reset();
        connect();
    }

    /**
     * Forgets the command in flight and the key-load cursors.
     */
    public void resetState() {
        BluetoothSession.readCount = 0;
        BluetoothSession.retryCount = 0;
        BluetoothSession.keyLoading = false;
        BluetoothSession.awaitingSwipe = false;
        BluetoothSession.closing = false;
        pendingCommand = null;
        pendingRequest = null;
    }

    // ---- commands ----

    public void sendHexData(String hex) {
        new Thread(new HexCommandTask(session, hex, 0)).start();
    }

    public void sendRequest(String hex) {
        new Thread(new HexCommandTask(session, hex, 1)).start();
    }

    public void sendDigitPairs(String hex) {
        new Thread(new HexCommandTask(session, hex, 2)).start();
    }

    public void sendRaw(String hex) {
        new Thread(new HexCommandTask(session, hex, 3)).start();
    }

    public void setFeatureEnabled(boolean enabled) {
        featureEnabled = enabled;
        new Thread(new PosCommandTask(session, enabled, 0)).start();
    }

    public void injectKeys(Hashtable params) {
        new Thread(new TransactionTask(session, params, 0)).start();
    }

    public void startTransaction(Hashtable params) {
        new Thread(new TransactionTask(session, params, 1)).start();
    }

    public void sendCheckCardParams(Hashtable params) {
        new Thread(new TransactionTask(session, params, 2)).start();
    }

    public void process(Hashtable params) {
        new Thread(new TransactionTask(session, params, 4)).start();
    }

    /**
     * Selects the card slot: DF24 with the slot number.
     */
    public void selectSlot(int slot) {
        synchronized (session.lock) {
            ActiveSession active = BluetoothSession.activeSession;
            if (active == null) {
                reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                return;
            }
            String slotHex = HexUtil.toHexString(Integer.class, slot);
            if (slotHex == null) {
                reportError(ErrorCode.INPUT_INVALID, "");
                return;
            }
            BluetoothSession.readCount = 0;
            BluetoothSession.lastCommand = new Packet(CommandCode.SELECT_SLOT, (byte) 0, (byte) 0,
                    HexUtil.hexToBytes("DF24" + HexUtil.encodeLength(slotHex.length() / 2) + slotHex));
            active.send(BluetoothSession.lastCommand);
        }
    }

    /**
     * Loads a CA public key; the key goes through the same checks as one the reader reports.
     */
    public void loadCapk(Capk capk) {
        if (capk == null) {
            reportError(ErrorCode.INPUT_INVALID, "");
            return;
        }
        CapkData data = new CapkData();
        data.rid = capk.rid;
        data.index = capk.keyIndex;
        data.keyIndex = capk.keyIndex;
        data.modulus = capk.modulus;
        data.exponent = capk.exponent;
        data.checksum = capk.checksum;
        data.partA = capk.rid;
        data.partB = capk.modulus;
        data.partE = capk.exponent;
        data.partD = capk.hashAlgorithm;
        data.part50 = capk.expiryDate;
        new Thread(new app.fendelio.CommandTask(session, 17, data)).start();
    }

    public void cancel() {
        session.cancel();
    }

    public void cancelSession() {
        session.cancel();
        resetState();
    }

    public void abortCommand() {
        BluetoothSession.cancelRequested = true;
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            active.stopTransfer();
        }
    }

    // ---- events from the links ----

    public void setReady(boolean ready) {
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            active.ready = ready;
        }
    }

    public void log(String message) {
        Log.d("DeviceController2", message);
    }

    /**
     * A packet payload from the reader: a step of a running key load, otherwise the raw answer.
     */
    public void onDataReceived(byte[] payload) {
        BluetoothSession.readCount++;
        if (BluetoothSession.keyLoading) {
            session.onKeyLoadResponse(payload.length > 0, HexUtil.toHex(payload));
            return;
        }
        if (payload.length > 0) {
            handleMessageResult(HexUtil.toHex(payload), true);
        }
    }

    public void onError(ErrorCode code, String message) {
        reportError(code, message);
    }

    public void onNotReady() {
        reportError(ErrorCode.DEVICE_BUSY, "");
    }

    /**
     * Reports an error to the listener on the main thread.
     */
    public void reportError(final ErrorCode code, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onErrorCode(code, message);
            }
        });
    }

    public void reportError(reader.ErrorCode code, String message) {
        ErrorCode mapped;
        try {
            mapped = ErrorCode.valueOf(code.name());
        } catch (Exception e) {
            mapped = ErrorCode.UNKNOWN;
        }
        reportError(mapped, message);
    }

    public void handleError(ErrorCode code, String message) {
        resetState();
        reportError(code, message);
    }

    public void handleBatteryLevel(final BatteryLevel level) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBatteryLevel(level);
            }
        });
    }

    public void handleCardEntryMode(final CardEntryMode mode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnCheckCardMode(mode);
            }
        });
    }

    public void handleInputMode(final InputMode mode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInputMode(mode);
            }
        });
    }

    public void handleCheckDone(boolean success, Hashtable result) {
        resetState();
        handler.post(new ParamAction(this, success, result, 0));
    }

    public void handleDeviceNameRead(final String name, final boolean flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnEmvCardNumber(name, flag);
            }
        });
    }

    public void handleMessageResult(final String message, final boolean flag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnTextResult(message, flag);
            }
        });
    }

    public void handleNumberEntryResult(final PinEntryResult result, final String number) {
        resetState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnPhoneNumber(result, number);
            }
        });
    }

    public void handlePinResult(final PinResult result, final Hashtable data) {
        resetState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReturnPinEntryResult(result, data);
            }
        });
    }

    public void handlePowerChanged(boolean on) {
        handler.post(new BooleanTask(this, on, 2));
    }

    public void handleSignalChanged(boolean present) {
        handler.post(new BooleanTask(this, present, 4));
    }
}
