package net.gartelix.aim.emv;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;

import app.fendelio.FendeLioController;

/**
 * Connects the EMV reader for the settings, configuration and update screens and reports the
 * connection to a EmvReaderListener listener: a Bluetooth reader by its device, the audio reader through the
 * headset jack. The reader controller does the link work; its events come back through
 * EmvConnectionListener.
 */
public final class EmvReaderService {
    /**
     * Set by EmvConnectionListener; disconnect and the audio-gone path clear it.
     */
    public static boolean connected;
    /** The link the reader is used on; CardEntryMode3.mode is the same setting for the sessions. */
    public static ConnectionType connectionType;
    public static EmvReaderListener listener;
    public static boolean sandbox;
    public static BluetoothDevice device;
    /**
     * One controller at a time; disconnect nulls it so the next connect makes a new one.
     */
    public static FendeLioController controller;
    /** Listener of the Bluetooth reader scan and of a connection made from its list. */
    public static BluetoothScanListener scanListener;
    /**
     * Kept so stopScan can unregister it; null when no scan runs.
     */
    public static BroadcastReceiver scanReceiver;

    private EmvReaderService() {
    }

    private static FendeLioController controller(Context context) {
        if (controller == null) {
            // The controller keeps this listener for its whole life, so events always come through
            // EmvConnectionListener.
            controller = FendeLioController.getInstance(context, new EmvConnectionListener());
        }
        return controller;
    }

    /** Connects the Bluetooth reader; the result arrives on listener. */
    public static void connect(Context context, boolean sandbox, EmvReaderListener listener, BluetoothDevice device) {
        connectionType = ConnectionType.BLUETOOTH;
        // Both settings change together so the session sees the same link.
        CardEntryMode3.mode = ConnectionType.BLUETOOTH;
        start(context, device, sandbox, listener);
    }

    /** Connects the audio reader, which answers once it is plugged in. */
    public static void connect(Context context, boolean sandbox, EmvReaderListener listener) {
        EmvReaderService.sandbox = sandbox;
        EmvReaderService.listener = listener;
        connectionType = ConnectionType.AUDIO;
        CardEntryMode3.mode = ConnectionType.AUDIO;
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        // The controller exists before plug detection is turned on, so the plug event has
        // somewhere to go.
        controller(context);
        FendeLioController.setDetectAudioDevicePlugged(true);
        // If it is already plugged in, the answer comes later through onConnected.
        if (!FendeLioController.isAudioDevicePlugged()) {
            CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
            listener.k(ReaderUpdateError.COMM_ERROR, "Audio reader is not plugged in");
        }
    }

    /**
     * Looks for Bluetooth readers: the devices found so far go to the listener as each one is
     * found, and the end of the discovery as the scan's timeout.
     */
    public static void scan(Context context, BluetoothScanListener listener) {
        // The application context outlives the calling screen, and stopScan must unregister on the
        // same context.
        final Context app = context.getApplicationContext();
        final BluetoothScanListener scan = listener;
        final ArrayList found = new ArrayList();
        // A running scan's receiver is dropped first, so only one receiver is ever registered.
        stopScan(app);
        scanListener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        scanReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Each device is reported once, even if discovery finds it again.
                    if (device != null && !found.contains(device)) {
                        found.add(device);
                        // A copy is sent, so the listener never holds the list that keeps growing.
                        scan.d(new ArrayList(found));
                    }
                } else {
                    stopScan(app);
                    scan.s(EmvError.BLUETOOTH_SCAN_TIMEOUT);
                }
            }
        };
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before discovery starts, so no early find is missed.
        app.registerReceiver(scanReceiver, filter);
        // If discovery can't start, the receiver is dropped again before the failure is reported.
        if (adapter == null || !adapter.startDiscovery()) {
            stopScan(app);
            listener.v(EmvError.FAIL_TO_START_BT, "Bluetooth is not available");
        }
    }

    private static void stopScan(Context app) {
        if (scanReceiver != null) {
            app.unregisterReceiver(scanReceiver);
            scanReceiver = null;
        }
    }

    /** Connects a Bluetooth reader picked from the scan's list; the scan listener hears of it. */
    public static void connect(Context context, BluetoothScanListener listener, BluetoothDevice device) {
        connectionType = ConnectionType.BLUETOOTH;
        CardEntryMode3.mode = ConnectionType.BLUETOOTH;
        // Nulled so connection events go only to the scan listener.
        EmvReaderService.listener = null;
        EmvReaderService.device = device;
        scanListener = listener;
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        controller(context).connectBT(device);
    }

    /** Starts the connection to the Bluetooth reader with the context of the last connect. */
    public static void start(BluetoothDevice device, boolean sandbox, EmvReaderListener listener) {
        start(null, device, sandbox, listener);
    }

    private static void start(Context context, BluetoothDevice device, boolean sandbox, EmvReaderListener listener) {
        EmvReaderService.sandbox = sandbox;
        EmvReaderService.listener = listener;
        EmvReaderService.device = device;
        // A connection started here is reported to listener only, not to an earlier scan.
        scanListener = null;
        // listener and device are already stored when a missing device is reported.
        if (device == null) {
            listener.k(ReaderUpdateError.COMM_ERROR, "No reader selected");
            return;
        }
        // Without a context only an existing controller is used; none is created.
        FendeLioController reader = context != null ? controller(context) : controller;
        if (reader == null) {
            listener.k(ReaderUpdateError.COMM_ERROR, "Reader is not initialized");
            return;
        }
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        reader.connectBT(device);
    }

    /** Stops a connection that is still being made. */
    public static void stopConnection() {
        // A connection that is already made is left alone.
        if (!connected && CardEntryMode3.connectionState == ConnectionState.IN_PROGRESS) {
            disconnect();
        }
    }

    /** Ends the reader connection and releases the controller. */
    public static void disconnect() {
        FendeLioController reader = controller;
        // Cleared before release so nothing reaches the controller being released.
        controller = null;
        if (reader != null) {
            if (connectionType == ConnectionType.AUDIO) {
                // The audio link is stopped whether or not it had connected.
                reader.stopAudio();
            } else if (connected) {
                reader.disconnectBT();
            }
            reader.release();
        }
        connected = false;
        // The state is reset even when there was no controller.
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
    }
}
