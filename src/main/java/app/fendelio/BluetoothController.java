package app.fendelio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Bluetooth link of the reader (classic serial socket or GATT): scanning, the connection
 * threads, the command queue and the frames in and out. mode is the scan/connect mode (0 idle,
 * 1 connect to the first match, 2 list devices, 3 connecting, 7 closing); state follows the
 * connection (0 none, 4 connecting, 5 connected, 7 closing).
 */
public final class BluetoothController {
    /** Serial port profile, used for secure and insecure sockets alike. */
    public static final UUID uuidSecure = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Same UUID as uuidSecure; the socket's security depends on how it is opened, not on the UUID.
     */
    public static final UUID uuidInsecure = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** GATT serial service of the reader with its notify and write characteristics. */
    public static final UUID SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID WRITE_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public static final UUID NOTIFY_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
    /** Client characteristic configuration descriptor. */
    public static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    /** Status value passed when the listener sets or clears its status. */
    public static final int DEFAULT = 0;
    /** The vendor's frame key is not part of this app; an all-zero key stands in. */
    public static final byte[] keyBytes = new byte[8];

    public static final Object marker = new Object();
    public static final Object bondLock = new Object();
    public static final Object connectLock = new Object();
    public static final Object modeLock = new Object();
    public static final Object scanLock = new Object();
    public static final Object syncLock = new Object();
    public static final Object uuidLock = new Object();
    public static final Object writeLock = new Object();

    public static BluetoothDevice device;
    public static BluetoothDevice connectedDevice;
    public static BluetoothSocket socket;

    public TerminalController controller;
    public FendeLioController deviceController;
    public FendeLioController bbController;
    public DeviceMessageHandler messageHandler;
    public DeviceController fendeLio;
    public Context context;
    public BluetoothAdapter adapter;
    public BroadcastReceiver receiver;
    public BroadcastReceiver discoveryReceiver;

    public int state;
    public int mode;
    public int connectMode;
    public int connectAttempts;
    public int scanDuration;
    public int scanState;
    public String[] nameFilters;
    public ArrayList foundDevices = new ArrayList();
    public ArrayList pendingDevices;
    public BluetoothDevice pendingDevice;

    public ConnectThread connectThread;
    public DataPumpThread dataPump;
    public QueueThread queueThread;
    public Thread readThread;
    public Thread writeThread;
    public ScanTimeoutThread scanTimer;
    public InputStream inputStream;
    public OutputStream outStream;
    public PipedOutputStream outputStream;

    public BluetoothGatt gatt;
    public BluetoothGatt bluetoothGatt;
    public BluetoothGattCharacteristic characteristic;
    public BluetoothGattCharacteristic txCharacteristic;
    public boolean servicesFound;
    public boolean mWriteHandle;

    public final Object queueLock = new Object();
    public final Object pumpLock = new Object();
    public final ArrayList commandQueue = new ArrayList();
    public ByteRecord pendingCommand;
    public ByteRecord pendingRecord;
    public Frame frame;
    public byte[] lastFrame;
    public int lastSent;
    public int sendCount;
    public int retries;
    public int retryCount;
    public boolean framed;
    public boolean awaitingResponse;
    public boolean running;
    public boolean active;
    public boolean initialized;
    public boolean ready;
    public boolean reconnectPending;

    public static boolean sameDevice(BluetoothDevice first, BluetoothDevice second) {
        // Compares by address ignoring case; null on either side never counts as the same device.
        return first != null && second != null && first.getAddress().equalsIgnoreCase(second.getAddress());
    }

    /**
     * A complete frame from the reader: the command in flight is answered and the frame goes to
     * the controller.
     */
    public static void onFrameReceived(BluetoothController controller, byte[] frameBytes) {
        // Cleared before the notify, so a thread woken on queueLock finds no command in flight.
        controller.awaitingResponse = false;
        controller.pendingCommand = null;
        controller.retries = 0;
        synchronized (controller.queueLock) {
            controller.queueLock.notify();
        }
        dispatchFrame(controller, frameBytes);
    }

    /**
     * Hands a reader frame to the message handler on the main thread: tag, status, two length
     * bytes, data and a checksum; a short frame is tag, one length byte, data and checksum. A frame
     * as the wire carries it (0xAA, the bytes with 0xAA, 0xBB and 0xCC escaped by 0xCC, 0xBB; see
     * CommandFrame.getBytes) is unwrapped first.
     */
    public static void dispatchFrame(BluetoothController controller, byte[] frameBytes) {
        // Only bytes starting with 0xAA and ending with 0xBB are unwrapped; other bytes are parsed
        // as they are.
        if (frameBytes != null && frameBytes.length >= 2 && frameBytes[0] == (byte) 0xAA
                && frameBytes[frameBytes.length - 1] == (byte) 0xBB) {
            ByteArrayOutputStream unwrapped = new ByteArrayOutputStream();
            for (int i = 1; i < frameBytes.length - 1; i++) {
                // 0xCC is dropped and the next byte is kept as data; a 0xCC right before the end
                // marker stays as data. Example: AA 01 CC BB 02 BB unwraps to 01 BB 02.
                if (frameBytes[i] == (byte) 0xCC && i + 1 < frameBytes.length - 1) {
                    i++;
                }
                unwrapped.write(frameBytes[i]);
            }
            frameBytes = unwrapped.toByteArray();
        }
        // Fewer than two bytes, before or after unwrapping, give no tag and length and are
        // dropped.
        if (frameBytes == null || frameBytes.length < 2) {
            return;
        }
        byte tag = frameBytes[0];
        byte status = 0;
        byte[] data;
        // Long form: tag, status, big-endian length in bytes 2 and 3. Example: 21 00 00 03 x y z c
        // is 8 bytes = 3 + 5, so data is x y z; 3 + 4 bytes, without a checksum byte, also match.
        int longLength = frameBytes.length >= 4 ? ((frameBytes[2] & 0xFF) << 8) | (frameBytes[3] & 0xFF) : -1;
        // The long form wins whenever its length fits the frame; otherwise the short form is used.
        if (longLength >= 0 && (frameBytes.length == longLength + 5 || frameBytes.length == longLength + 4)) {
            status = frameBytes[1];
            data = new byte[longLength];
            System.arraycopy(frameBytes, 4, data, 0, longLength);
        } else {
            // Short form: the length from byte 1, capped at the bytes present; 10 05 aa bb gives
            // data aa bb.
            int length = Math.min(frameBytes[1] & 0xFF, frameBytes.length - 2);
            data = new byte[length];
            System.arraycopy(frameBytes, 2, data, 0, length);
        }
        if (controller.messageHandler == null) {
            // Created on the first frame and bound to deviceController as it is at that moment.
            controller.messageHandler = new DeviceMessageHandler();
            controller.messageHandler.callback = controller.deviceController;
        }
        CommandFrame frame = new CommandFrame(tag, status, data);
        // Kept in a local, so the posted lambda uses this handler even if the field changes later.
        DeviceMessageHandler handler = controller.messageHandler;
        // Parsing runs on the calling thread; only handleResponse runs on the main thread.
        FendeLioController.mainHandler.post(() -> handler.handleResponse(frame));
    }

    public final void processFrame(byte[] frameBytes) {
        onFrameReceived(this, frameBytes);
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setScanState(int scanState) {
        this.scanState = scanState;
        // Any state 0 also cancels the scan timer, so resetScan and a failed start both stop it.
        if (scanState == 0 && scanTimer != null) {
            scanTimer.cancelled = true;
            scanTimer = null;
        }
    }

    /**
     * Looks for readers whose name contains one of the filters, for the given number of seconds
     * (0 for no limit).
     */
    public final void startScan(String[] filters, int seconds) {
        nameFilters = filters;
        scanDuration = seconds;
        // Fresh lists for each scan; results of an earlier scan are not kept.
        foundDevices = new ArrayList();
        pendingDevices = null;
        if (adapter == null) {
            // Without an adapter the scan fails at once with an error notice and no timer.
            notifyListener(NotifyType.NotifyOnError);
            return;
        }
        setScanState(1);
        try {
            // A discovery already running is cancelled first, so the scan restarts with these
            // filters.
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            adapter.startDiscovery();
        } catch (SecurityException e) {
            setScanState(0);
            notifyListener(NotifyType.NotifyOnError);
            return;
        }
        // The timer starts only once discovery has started.
        scanTimer = new ScanTimeoutThread(seconds, this);
        scanTimer.start();
    }

    public final void resetScan() {
        setScanState(0);
        foundDevices = new ArrayList();
        pendingDevices = null;
        if (adapter != null) {
            try {
                if (adapter.isDiscovering()) {
                    adapter.cancelDiscovery();
                }
            } catch (SecurityException e) {
            }
        }
    }

    public final void connectDevice(BluetoothDevice target) {
        pendingDevice = target;
        // Runs on a new thread, so the caller is not held while connecting.
        new Thread(new ConnectTask(this, target, 0)).start();
    }

    /**
     * The socket is connected: its streams are taken, the reading and command threads start and
     * the link counts as connected.
     */
    public final void onSocketConnected(BluetoothSocket connected) {
        try {
            inputStream = connected.getInputStream();
            outStream = connected.getOutputStream();
        } catch (IOException e) {
            // A failure to get either stream closes everything, sets state 0 and reports a
            // disconnect.
            closeConnection();
            sendNotify(NotifyType.NotifyOnBTv2Disconnected);
            return;
        }
        // The socket is stored only once both streams exist.
        socket = connected;
        connectedDevice = connected.getRemoteDevice();
        pendingDevice = null;
        // Set before the threads start; closeConnection clears them and wakes queueLock and
        // pumpLock.
        running = true;
        active = true;
        sendCount = 0;
        lastSent = -1;
        dataPump = new DataPumpThread(1, this);
        dataPump.start();
        queueThread = new QueueThread(0, this);
        queueThread.start();
        initialized = true;
        // State 5 is set last, after both threads have started.
        setState(5);
    }

    public final void sendBytes(byte[] data) {
        // writeLock keeps frames from different threads from interleaving on the link.
        synchronized (writeLock) {
            OutputStream out = outStream;
            // The socket stream comes first; GATT is used only when there is no stream.
            if (out != null) {
                try {
                    out.write(data, 0, data.length);
                    out.flush();
                } catch (IOException e) {
                    // A write failure reports a disconnect but does not close the connection.
                    notifyListener(NotifyType.NotifyOnBTv2Disconnected);
                }
                return;
            }
            // With neither a stream nor a GATT characteristic the bytes are not sent.
            if (bluetoothGatt != null && characteristic != null) {
                characteristic.setValue(data);
                bluetoothGatt.writeCharacteristic(characteristic);
            }
        }
    }

    public final void sendFrame(byte[] frameBytes) {
        // Kept for resend; awaitingResponse follows framed, so an unframed send expects no answer.
        lastFrame = frameBytes;
        sendCount++;
        awaitingResponse = framed;
        sendBytes(frameBytes);
    }

    /**
     * Sends the last frame again after a missing answer.
     */
    public final void resend(Frame frame) {
        // Nothing is sent before the first frame.
        if (lastFrame != null) {
            sendBytes(lastFrame);
        }
    }

    public final void processCommand(ByteRecord command) {
        // A new command starts with zero retries.
        pendingCommand = command;
        retries = 0;
        sendRecord(command);
    }

    public final void sendRecord(ByteRecord record) {
        pendingRecord = record;
        sendFrame(record.getBytes());
    }

    public final void clearPendingRecord() {
        pendingRecord = null;
        retryCount = 0;
    }

    /**
     * The answer did not come in time: the command in flight is given up.
     */
    public final void handleTimeout() {
        // Unlike onFrameReceived, this does not wake a thread waiting on queueLock.
        awaitingResponse = false;
        pendingCommand = null;
    }

    /**
     * Drops every queued command and the command in flight.
     */
    public final void resetConnection() {
        // The queue is guarded by the list itself, not by queueLock.
        synchronized (commandQueue) {
            commandQueue.clear();
        }
        pendingCommand = null;
        pendingRecord = null;
        awaitingResponse = false;
        retries = 0;
        // Wakes a thread waiting on queueLock, so it sees the emptied queue.
        synchronized (queueLock) {
            queueLock.notify();
        }
    }

    /**
     * Stops the threads and closes the socket and the GATT connection.
     */
    public final void closeConnection() {
        // Flags are cleared and both locks notified before the streams close, so waiting threads
        // wake; closing the socket also ends a read blocked on it.
        running = false;
        active = false;
        synchronized (queueLock) {
            queueLock.notify();
        }
        synchronized (pumpLock) {
            pumpLock.notify();
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outStream != null) {
                outStream.close();
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
        }
        inputStream = null;
        outStream = null;
        socket = null;
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        dataPump = null;
        queueThread = null;
        setState(0);
    }

    public final void releaseResources() {
        closeConnection();
        resetConnection();
        // Also forgets both devices and sets mode 0, idle.
        connectedDevice = null;
        pendingDevice = null;
        setMode(0);
    }

    public final void notifyListener(NotifyType type) {
        postNotify(type);
    }

    public final void dispatch(NotifyType type) {
        // dispatch and postDisconnect close the link before telling the controller; notifyListener
        // and sendNotify only tell.
        closeConnection();
        postNotify(type);
    }

    public final void sendNotify(NotifyType type) {
        postNotify(type);
    }

    public final void postDisconnect(NotifyType type) {
        closeConnection();
        postNotify(type);
    }

    /**
     * Tells the controller: a lost connection is reported as disconnected, anything else as an
     * error.
     */
    public final void postNotify(NotifyType type) {
        FendeLioController target = deviceController;
        // With no controller the notice is dropped.
        if (target == null) {
            return;
        }
        // Only NotifyOnBTv2Disconnected maps to COMM_ERROR; every other type, NotifyOnError
        // included, becomes FAIL_TO_START_BT.
        if (type == NotifyType.NotifyOnBTv2Disconnected) {
            target.onError(DeviceErrorCode.COMM_ERROR, "");
        } else {
            target.onError(DeviceErrorCode.FAIL_TO_START_BT, "");
        }
    }
}
