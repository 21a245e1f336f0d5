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

    /**
     * The last controller constructed; release clears it only while it still points at that
     * controller.
     */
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
    /**
     * Every listener callback goes through this main-looper handler, so listeners run on the UI
     * thread.
     */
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
    private android.bluetooth.BluetoothGatt leGatt;

    public DeviceController2(Context context, PosListener listener) {
        // The application context is held where there is one, so the links and statics do not keep
        // an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.listener = listener;
        // The session's constructor also sets BluetoothSession.terminal and
        // BluetoothSession.instance.
        this.session = new BluetoothSession(this);
        this.bluetoothConnector = new BluetoothLinkState(this, this.context);
        this.connectionManager = new reader.ConnectionManager(this);
        this.usbLink = new UsbLink(this, this.context);
        // Assigned last, once every field is set.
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
        // Names compare whole and ignoring case: "wisepos 2" matches, while any longer name
        // returns null.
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
        // Before the serial link exists this does nothing.
        if (serialLink != null) {
            serialLink.start();
        }
    }

    public ConnectionType getConnectionType() {
        ActiveSession active = BluetoothSession.activeSession;
        return active == null ? ConnectionType.NONE : active.connectionType;
    }

    public boolean isConnected() {
        // An open audio device counts as connected even without an active session.
        return BluetoothSession.activeSession != null || audioDevice != null;
    }

    public boolean isReady() {
        ActiveSession active = BluetoothSession.activeSession;
        // && binds before ||: ready when an audio device is open, or when a link exists and is
        // marked ready.
        return audioDevice != null || active != null && active.ready;
    }

    // ---- links ----

    /**
     * Clears what an earlier link left: the session state and the Bluetooth link state.
     */
    public void prepare() {
        // leConnection is cleared here, so prepareLeConnection sets it only after this call.
        resetState();
        BluetoothSession.busy = false;
        BluetoothSession.cancelRequested = false;
        leConnection = false;
    }

    /**
     * Call before connectDevice to send it down the LE path.
     */
    public void prepareLeConnection() {
        prepare();
        leConnection = true;
    }

    /**
     * Opens a classic Bluetooth link to the device over the serial port profile; a device that
     * cannot be reached is reported.
     */
    public void connectDevice(BluetoothDevice device) {
        // The LE path skips prepare, so flags left by an earlier command are not cleared on it.
        if (leConnection) {
            connectLeDevice(device);
            return;
        }
        prepare();
        BluetoothSession.currentDevice = device;
        BluetoothSession.address = device.getAddress();
        bluetoothConnector.state = LinkState.CONNECTING_BTV2;
        bluetoothConnector.connectedDevice = device;
        try {
            BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            // Blocks until the socket connects or fails, so this must run off the main thread.
            socket.connect();
            ActiveSession active = new ActiveSession(this, ConnectionType.BLUETOOTH_2, socket.getOutputStream());
            BluetoothSession.setActiveSession(active);
            bluetoothConnector.state = LinkState.CONNECTED_BTV2;
            InputStreamSource source = new InputStreamSource();
            source.session = active;
            source.stream = socket.getInputStream();
            source.device = active.receiver();
            source.startReading();
            // Code 1 posts onSessionInitialized to the listener on the main thread.
            handler.post(new DeviceConnectTask(this, device, 1));
        } catch (Exception e) {
            // Any failure in socket setup or reading start leaves the link IDLE and reports
            // FAIL_TO_START_BTV2.
            bluetoothConnector.state = LinkState.IDLE;
            reportError(ErrorCode.FAIL_TO_START_BTV2, "");
        }
    }

    /**
     * Opens a Bluetooth LE link: the reader's notifications are the received bytes, and
     * outgoing bytes are written to the acknowledged characteristic in chunks of 20.
     */
    public void connectLeDevice(final BluetoothDevice device) {
        BluetoothSession.currentDevice = device;
        BluetoothSession.address = device.getAddress();
        final DeviceController2 controller = this;
        // autoConnect false asks for one direct connection attempt rather than a background one.
        leGatt = device.connectGatt(context, false, new android.bluetooth.BluetoothGattCallback() {
            private ActiveSession active;
            private android.bluetooth.BluetoothGattCharacteristic writeTarget;
            // The GATT stack takes one outstanding write at a time, so chunks and descriptors
            // queue here and go out as each write callback arrives.
            private final java.util.LinkedList<Object> queue = new java.util.LinkedList<Object>();
            private boolean writing;

            // Synchronized with writeNext, so a sender thread and a callback thread cannot both
            // start a write.
            private synchronized void enqueue(android.bluetooth.BluetoothGatt gatt, Object op) {
                queue.add(op);
                if (!writing) {
                    writeNext(gatt);
                }
            }

            private synchronized void writeNext(android.bluetooth.BluetoothGatt gatt) {
                // Reached after a finished write or when idle; an op the stack refuses (false) is
                // dropped and the next one is tried.
                writing = false;
                while (!writing && !queue.isEmpty()) {
                    Object op = queue.poll();
                    if (op instanceof android.bluetooth.BluetoothGattDescriptor) {
                        android.bluetooth.BluetoothGattDescriptor descriptor = (android.bluetooth.BluetoothGattDescriptor) op;
                        descriptor.setValue(android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        writing = gatt.writeDescriptor(descriptor);
                    } else {
                        // Byte chunks are queued only after writeTarget is set; during discovery
                        // only descriptors are queued.
                        writeTarget.setValue((byte[]) op);
                        writing = gatt.writeCharacteristic(writeTarget);
                    }
                }
            }

            @Override
            public void onConnectionStateChange(android.bluetooth.BluetoothGatt gatt, int status, int newState) {
                if (newState == android.bluetooth.BluetoothProfile.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED) {
                    // Closing frees the GATT client; this connection object is not used again.
                    gatt.close();
                    // A drop of the current link is a disconnect; a drop before any link was set
                    // up is a failed start; a drop of an older, replaced link is ignored.
                    if (active != null && BluetoothSession.activeSession == active) {
                        onBleDisconnected();
                    } else if (active == null) {
                        reportError(ErrorCode.FAIL_TO_START_BTV4, "");
                    }
                }
            }

            @Override
            public void onServicesDiscovered(final android.bluetooth.BluetoothGatt gatt, int status) {
                android.bluetooth.BluetoothGattCharacteristic write = null;
                for (android.bluetooth.BluetoothGattService service : gatt.getServices()) {
                    for (android.bluetooth.BluetoothGattCharacteristic ch : service.getCharacteristics()) {
                        // Every notifying characteristic is subscribed; the descriptor write goes
                        // through the queue so it does not overlap other writes.
                        if ((ch.getProperties() & android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            gatt.setCharacteristicNotification(ch, true);
                            android.bluetooth.BluetoothGattDescriptor cccd = ch.getDescriptor(app.fendelio.BluetoothController.DESCRIPTOR_UUID);
                            if (cccd != null) {
                                enqueue(gatt, cccd);
                            }
                        }
                        if (ch.getUuid().equals(BleManager.ackedWriteUuid)) {
                            write = ch;
                        }
                    }
                }
                // Without the acknowledged write characteristic the reader cannot be written to,
                // so the link is dropped.
                if (write == null) {
                    gatt.disconnect();
                    reportError(ErrorCode.FAIL_TO_START_BTV4, "");
                    return;
                }
                final android.bluetooth.BluetoothGattCharacteristic characteristic = write;
                writeTarget = characteristic;
                java.io.OutputStream out = new java.io.OutputStream() {
                    @Override
                    public void write(int b) {
                        write(new byte[]{(byte) b}, 0, 1);
                    }

                    @Override
                    public void write(byte[] data, int offset, int length) {
                        // Splits into 20-byte writes, the data size of the default 23-byte ATT
                        // MTU; e.g. 45 bytes from offset 0 go as 20, 20 and 5.
                        for (int i = offset; i < offset + length; i += 20) {
                            byte[] chunk = new byte[Math.min(20, offset + length - i)];
                            System.arraycopy(data, i, chunk, 0, chunk.length);
                            enqueue(gatt, chunk);
                        }
                    }
                };
                active = new ActiveSession(controller, ConnectionType.BLUETOOTH_4, out);
                BluetoothSession.setActiveSession(active);
                bluetoothConnector.state = LinkState.CONNECTED_BTV4;
                handler.post(new DeviceConnectTask(controller, device, 1));
            }

            @Override
            public void onCharacteristicWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic ch, int status) {
                writeNext(gatt);
            }

            @Override
            public void onDescriptorWrite(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattDescriptor descriptor, int status) {
                writeNext(gatt);
            }

            @Override
            public void onCharacteristicChanged(android.bluetooth.BluetoothGatt gatt, android.bluetooth.BluetoothGattCharacteristic ch) {
                // Notifications that arrive before the link exists are dropped.
                if (active != null) {
                    active.handleData(ch.getValue());
                }
            }
        });
    }

    /**
     * Opens the audio link to a reader on the headset jack.
     */
    public void connectAudio() {
        // An audio link already open is kept, so a repeat call does nothing.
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
        recorder.listener = new SwiperDecoder(SilenceMode.SILENCE, EmvSession.deviceClass, EmvSession.mode, EmvSession.volume);
        active.audioRouteActive = recorder;
        // audioGate is the recorder a gated writer pauses; resetAudio clears it.
        audioGate = recorder;
        EmvSession.session = this;
        EmvSession.engine = session;
        EmvSession.listener = player;
        EmvSession.transport = recorder;
        BluetoothSession.setActiveSession(active);
        audioRouteActive = true;
        // With audio disabled the link still opens; recording starts on setAudioEnabled(true).
        if (audioEnabled) {
            recorder.startRecording();
        }
    }

    public void startAudioSession() {
        connectAudio();
    }

    public void stopAudioSession() {
        // Closes only an audio link; a link of another type stays open.
        session.endSession(ConnectionType.AUDIO);
        audioRouteActive = false;
    }

    public void setAudioEnabled(boolean enabled) {
        audioEnabled = enabled;
        ActiveSession active = BluetoothSession.activeSession;
        // Only a link with a recorder reacts; the flag is stored either way and read by the next
        // connectAudio.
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
        // Reports only whether this is a known terminal model; nothing is opened.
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
        // onBTDisconnected is posted even when no link was open.
        onDisconnected();
        if (leGatt != null) {
            // The GATT client is closed by the disconnected callback; by then the active session
            // is null, so that callback reports nothing more.
            leGatt.disconnect();
            leGatt = null;
        }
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
        if (leGatt != null) {
            leGatt.disconnect();
            // Closed at once, so no later callback from this client is expected.
            leGatt.close();
            leGatt = null;
        }
        bluetoothConnector.reset();
        usbLink.close();
        // A release of an older controller leaves a newer one registered.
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
        // Each call starts its own thread, so two calls in a row can reach the reader in either
        // order.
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
        // Held so lastCommand and readCount are not overwritten by another command during the
        // send.
        synchronized (session.lock) {
            ActiveSession active = BluetoothSession.activeSession;
            if (active == null) {
                reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                return;
            }
            String slotHex = HexUtil.toHexString(Integer.class, slot);
            // A null result means the slot cannot be encoded and is reported as invalid input.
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
        // The key index fills both index and keyIndex.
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
        // After the cancel, this also clears the read and retry counts and the pending command and
        // request.
        resetState();
    }

    public void abortCommand() {
        // Unlike cancel, keyLoading and awaitingSwipe stay set and no waiter is woken.
        BluetoothSession.cancelRequested = true;
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            active.stopTransfer();
        }
    }

    // ---- session control, as the audio controller hands it over while a session runs ----

    public void beginSession() {
        connect();
    }

    public void startCurrent() {
        ActiveSession active = BluetoothSession.activeSession;
        if (active == null) {
            reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        active.resume();
    }

    public void stopCurrent() {
        abortCommand();
    }

    public void cancelCurrent() {
        cancel();
    }

    public void interruptSession() {
        cancelSession();
    }

    public void restartSession() {
        reset();
        connect();
    }

    public void stopSession() {
        ActiveSession active = BluetoothSession.activeSession;
        if (active != null) {
            session.endSession(active.connectionType);
        }
        audioRouteActive = false;
    }

    public void closeSession() {
        // stopSession closes the link first; release then drops GATT, the receiver, USB and the
        // instance.
        stopSession();
        release();
    }

    /**
     * Sends text to the reader: hex text as it is, other text as its bytes.
     */
    public void submitText(String text) {
        String value = text == null ? "" : text;
        // Empty text is sent empty; text that is not hex goes as its bytes in the platform
        // charset.
        sendHexData(value.length() == 0 || HexUtil.isHex(value) ? value : HexUtil.toHex(value.getBytes()));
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
        // Counted before dispatch, so readCount includes key-load and device-info answers.
        BluetoothSession.readCount++;
        if (BluetoothSession.keyLoading) {
            // During a key load an empty payload counts as a failed step.
            session.onKeyLoadResponse(payload.length > 0, HexUtil.toHex(payload));
            return;
        }
        Packet command = BluetoothSession.lastCommand;
        // The answer is read by the last command sent, not by its content; a command sent since
        // then changes how it is read.
        if (command != null && java.util.Arrays.equals(command.header, CommandCode.GET_DEVICE_INFO)) {
            handler.post(new DataUpdateTask(this, parseTlv(payload), 5));
            return;
        }
        // Empty payloads outside a key load are dropped.
        if (payload.length > 0) {
            handleMessageResult(HexUtil.toHex(payload), true);
        }
    }

    /**
     * Asks the reader for its device information, which carries the key serial numbers; the
     * answer goes to the listener as device info.
     */
    public void getKsn() {
        synchronized (session.lock) {
            ActiveSession active = BluetoothSession.activeSession;
            if (active == null) {
                reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                return;
            }
            BluetoothSession.readCount = 0;
            BluetoothSession.lastCommand = new Packet(CommandCode.GET_DEVICE_INFO, (byte) 0, (byte) 0, new byte[0]);
            active.send(BluetoothSession.lastCommand);
        }
    }

    /**
     * BER-TLV elements of a payload as tag hex to value hex, in order; a truncated element ends
     * the parse.
     */
    public static Hashtable parseTlv(byte[] data) {
        Hashtable table = new Hashtable();
        int i = 0;
        while (i < data.length) {
            int start = i;
            // Low five bits all set: the tag goes on while bit 8 is set, and the final byte is
            // taken by the i++ below; e.g. 9F 02 06 gives tag 9F02 and length 6.
            if ((data[i++] & 0x1F) == 0x1F) {
                while (i < data.length && (data[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            // No length byte left, so the element is truncated.
            if (i >= data.length) {
                break;
            }
            String tag = HexUtil.toHex(java.util.Arrays.copyOfRange(data, start, i));
            int length = data[i++] & 0xFF;
            // Long form: the low seven bits count the length bytes; e.g. 81 C8 gives 200 and 82 01
            // 00 gives 256.
            if ((length & 0x80) != 0) {
                int count = length & 0x7F;
                length = 0;
                for (int k = 0; k < count && i < data.length; k++) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            }
            // A value running past the end stops the parse; what was read so far is returned.
            if (i + length > data.length) {
                break;
            }
            // A repeated tag keeps only its last value.
            table.put(tag, HexUtil.toHex(java.util.Arrays.copyOfRange(data, i, i + length)));
            i += length;
        }
        return table;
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
            // Mapped by constant name; a code with no same-named ErrorCode becomes UNKNOWN, as
            // valueOf throws.
            mapped = ErrorCode.valueOf(code.name());
        } catch (Exception e) {
            mapped = ErrorCode.UNKNOWN;
        }
        reportError(mapped, message);
    }

    public void handleError(ErrorCode code, String message) {
        // State is cleared before posting, so the listener already sees a reset session.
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
        // The state is reset before the result is posted.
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
        // Code 2 posts the ICC power-off result.
        handler.post(new BooleanTask(this, on, 2));
    }

    public void handleSignalChanged(boolean present) {
        // Code 4 posts onDeviceHere.
        handler.post(new BooleanTask(this, present, 4));
    }
}
