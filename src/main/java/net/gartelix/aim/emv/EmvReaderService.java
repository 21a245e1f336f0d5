package net.gartelix.aim.emv;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.fendelio.FendeLioController;

/**
 * Connects the EMV reader for the settings, configuration and update screens and reports the
 * connection to a C_2 listener: a Bluetooth reader by its device, the audio reader through the
 * headset jack. The reader controller does the link work; its events come back through
 * EmvConnectionListener.
 */
public final class EmvReaderService {
    public static boolean connected;
    /** The link the reader is used on; CardEntryMode3.mode is the same setting for the sessions. */
    public static ConnectionType connectionType;
    public static C_2 listener;
    public static boolean sandbox;
    public static BluetoothDevice device;
    public static FendeLioController controller;

    private EmvReaderService() {
    }

    private static FendeLioController controller(Context context) {
        if (controller == null) {
            controller = FendeLioController.getInstance(context, new EmvConnectionListener());
        }
        return controller;
    }

    /** Connects the Bluetooth reader; the result arrives on listener. */
    public static void connect(Context context, boolean sandbox, C_2 listener, BluetoothDevice device) {
        connectionType = ConnectionType.BLUETOOTH;
        CardEntryMode3.mode = ConnectionType.BLUETOOTH;
        start(context, device, sandbox, listener);
    }

    /** Connects the audio reader, which answers once it is plugged in. */
    public static void connect(Context context, boolean sandbox, C_2 listener) {
        EmvReaderService.sandbox = sandbox;
        EmvReaderService.listener = listener;
        connectionType = ConnectionType.AUDIO;
        CardEntryMode3.mode = ConnectionType.AUDIO;
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        controller(context);
        FendeLioController.setDetectAudioDevicePlugged(true);
        if (!FendeLioController.isAudioDevicePlugged()) {
            CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
            listener.k(B_2.COMM_ERROR, "Audio reader is not plugged in");
        }
    }

    /** Starts the connection to the Bluetooth reader with the context of the last connect. */
    public static void start(BluetoothDevice device, boolean sandbox, C_2 listener) {
        start(null, device, sandbox, listener);
    }

    private static void start(Context context, BluetoothDevice device, boolean sandbox, C_2 listener) {
        EmvReaderService.sandbox = sandbox;
        EmvReaderService.listener = listener;
        EmvReaderService.device = device;
        if (device == null) {
            listener.k(B_2.COMM_ERROR, "No reader selected");
            return;
        }
        FendeLioController reader = context != null ? controller(context) : controller;
        if (reader == null) {
            listener.k(B_2.COMM_ERROR, "Reader is not initialized");
            return;
        }
        CardEntryMode3.connectionState = ConnectionState.IN_PROGRESS;
        reader.connectBT(device);
    }

    /** Stops a connection that is still being made. */
    public static void stopConnection() {
        if (!connected && CardEntryMode3.connectionState == ConnectionState.IN_PROGRESS) {
            disconnect();
        }
    }

    /** Ends the reader connection and releases the controller. */
    public static void disconnect() {
        FendeLioController reader = controller;
        controller = null;
        if (reader != null) {
            if (connectionType == ConnectionType.AUDIO) {
                reader.stopAudio();
            } else if (connected) {
                reader.disconnectBT();
            }
            reader.release();
        }
        connected = false;
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
    }
}
