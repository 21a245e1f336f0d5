package terminal;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;

import app.audio2.CheckCardMode;

/**
 * A reader terminal driven by the reader manager: its Bluetooth state, the open link, the
 * command session and the events it reports. The serial port and power lines of a terminal
 * with a built-in reader are shared by all instances.
 */
public class TerminalDevice {
    /**
     * Static, so every TerminalDevice shares the one serial port and power control.
     */
    public static SerialPort serialPort;
    public static PowerControl powerControl;

    public final Context context;
    /** The reader manager's callback the terminal reports through. */
    public final Object callback;
    /**
     * Bound to the main looper, so work posted here runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ConnectionState connectionState;
    public final Link link = new Link();
    public final Session session = new Session();
    public BatteryAlert batteryAlert;
    public CheckCardMode checkCardMode;
    public TerminalError lastError;

    public TerminalDevice(Context context, Object callback) {
        this.context = context;
        this.callback = callback;
        // Hands over this before the constructor ends; ConnectionState only stores it.
        this.connectionState = new ConnectionState(this, context);
    }

    /** The open link of the terminal: its streams and mode. */
    public final class Link {
        public LinkType type = LinkType.NONE;
        public BluetoothSocket socket;
        public BluetoothGatt gatt;
        public BluetoothGattCharacteristic characteristic;
        public InputStream input;
        public OutputStream output;

        /**
         * Opens the link of the given type on a classic socket or on a GATT characteristic with
         * the pipe its notifications arrive on; failing streams are reported.
         */
        public void open(LinkType linkType, BluetoothSocket btSocket, BluetoothGatt btGatt, BluetoothGattCharacteristic ch,
                         BleTransport transport, Object a, Object b, Object c, Object d) {
            try {
                // A classic link needs a socket; without one the error is reported and the link
                // fields are left as they were.
                if (linkType == LinkType.BLUETOOTH_2) {
                    if (btSocket == null) {
                        reportError(TerminalError.ILLEGAL_STATE, "");
                        return;
                    }
                    input = btSocket.getInputStream();
                    output = btSocket.getOutputStream();
                } else if (linkType == LinkType.BLUETOOTH_4) {
                    // LE input is the pipe the notifications are written into; output is not set
                    // on this path.
                    input = transport;
                }
                // Type, handles and registry are recorded only after the streams were obtained, so
                // a failing stream leaves them unchanged.
                type = linkType;
                socket = btSocket;
                gatt = btGatt;
                characteristic = ch;
                ModeRegistry.setMode(linkType);
            } catch (Exception e) {
                // Any exception while opening is reported as ILLEGAL_STATE with an empty message.
                reportError(TerminalError.ILLEGAL_STATE, "");
            }
        }

        public void close() {
            try {
                if (socket != null) {
                    // A failing close is ignored; the fields below are cleared either way.
                    socket.close();
                }
            } catch (Exception e) {
            }
            socket = null;
            gatt = null;
            characteristic = null;
            input = null;
            output = null;
            type = LinkType.NONE;
            // The registry returns to NONE along with the link, so currentMode shows no open link.
            ModeRegistry.setMode(LinkType.NONE);
        }
    }

    /** The command exchange on the link. */
    public static final class Session {
        public int sequence;
        public boolean busy;

        public void reset() {
            // Sequence numbering restarts at 0 for each new session.
            sequence = 0;
            busy = false;
        }
    }

    /**
     * Clears what an earlier link left.
     */
    public void prepare() {
        // Leaves the open link, battery alert and card mode alone; only the session, the last
        // error and the Bluetooth target are cleared.
        session.reset();
        lastError = null;
        connectionState.state = LinkState.IDLE;
        connectionState.device = null;
    }

    /**
     * Only a terminal with a built-in reader has the serial port.
     */
    public SerialStatus openSerial() {
        // The result depends only on whether a device model is known.
        return app.bluetooth.DeviceController2.getDeviceModel() == null ? SerialStatus.FAILED : SerialStatus.OK;
    }

    public void reportError(TerminalError error, String message) {
        // Keeps only the latest error; the message goes to the log.
        lastError = error;
        Log.w("TerminalDevice", error + " " + message);
    }

    public void onBatteryLow(BatteryAlert alert) {
        batteryAlert = alert;
    }

    public void onCheckCard(CheckCardMode mode) {
        checkCardMode = mode;
    }
}
