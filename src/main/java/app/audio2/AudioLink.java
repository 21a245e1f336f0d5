package app.audio2;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * The one reader connection of the controller and the state of the request in flight: the mode
 * (transport) in use, the packet waiting for its answer, and the tag list being read one tag
 * at a time.
 */
public final class AudioLink {
    /**
     * All state is static, so there is one connection and one request in flight per process,
     * shared by every instance.
     */
    public static PosDeviceController controller;
    public static DeviceConnection connection;
    public static ConnectionType mode = ConnectionType.NONE;

    public static ResponsePacket pendingPacket;
    public static ResponsePacket pendingResponse;
    public static int retryCount;
    public static String pendingData = "";
    public static String pendingAmount;
    public static String productId = "";
    public static boolean busy;
    public static boolean enabled = true;
    public static boolean audioActive;
    public static boolean lowBattery;
    public static boolean highSpeed;
    public static boolean resetFlag;
    public static boolean fullRead;

    public static boolean hasExtras;
    public static String[] extraTags;
    public static boolean tagsReady;
    public static int[] tagIds;
    public static String[] tagClasses;
    public static String[] tagNames;
    public static String[] tagValues;
    public static int tagIndex;
    public static int tagPosition;
    public static Hashtable<Integer, String[]> results;

    public static ConnectionType getMode() {
        return mode;
    }

    /**
     * Ends the given mode: when it is the one in use, its connection is closed.
     */
    public static void setMode(ConnectionType type) {
        // Only the current mode is closed; naming any other mode does nothing.
        if (mode == type) {
            closeConnection(type);
        }
    }

    /**
     * Drops the connection of that transport and clears the request state; the mode goes back
     * to NONE.
     */
    public static void closeConnection(ConnectionType type) {
        DeviceConnection current = connection;
        // The connection is dropped only when it uses that transport, but the request state below
        // is cleared in every case.
        if (current != null && current.transport == type) {
            current.cancelTimer();
            connection = null;
        }
        if (mode == type) {
            mode = ConnectionType.NONE;
        }
        pendingPacket = null;
        pendingResponse = null;
        retryCount = 0;
        busy = false;
        tagsReady = false;
    }

    public static void releaseConnection(ConnectionType type) {
        closeConnection(type);
    }

    /**
     * Answers a frame with a control frame of the given kind: 0 to take it, 15 to have it sent
     * again.
     */
    public static void sendError(byte code) {
        DeviceConnection current = connection;
        // Without a connection, the control frame is dropped without any error.
        if (current != null) {
            current.sendFrame(code, (byte) 0, (byte) 0);
        }
    }

    /**
     * A complete answer of the reader. While a tag list is read, it is the value of the current
     * tag and the next tag is asked for; any other answer goes to the listener as hex text.
     */
    public static void handlePacket(ResponsePacket packet, boolean repeated) {
        // A repeated frame leaves all request state as it is.
        if (repeated) {
            return;
        }
        // The in-flight state is cleared first, so sendNextTag can queue the next request at once.
        pendingResponse = packet;
        pendingPacket = null;
        retryCount = 0;
        busy = false;
        // A packet with no payload reads as an empty string.
        String value = packet.payload == null ? "" : PacketCodec.bytesToHex(packet.payload);
        // Tag reading is in progress only while results and tagIds are both set and tags remain.
        if (results != null && tagIds != null && tagIndex < tagIds.length) {
            // A repeated tag id overwrites the earlier value in the table.
            results.put(tagIds[tagIndex], new String[]{tagNames[tagIndex], value});
            tagIndex++;
            sendNextTag();
            return;
        }
        controller.handleCommandResult(value);
    }

    /**
     * Asks for the next tag of the list; after the last one the collected values go to the
     * listener.
     */
    public static void sendNextTag() {
        // This branch is also taken when no tag list was set up, and the listener then gets an
        // empty table.
        if (tagIds == null || tagIndex >= tagIds.length) {
            Hashtable<Integer, String[]> done = results;
            results = null;
            tagsReady = false;
            // The controller and table are held in finals, because the statics may change before
            // the handler runs the posted task.
            final PosDeviceController owner = controller;
            final Hashtable table = done == null ? new Hashtable() : done;
            owner.handler.post(new Runnable() {
                @Override
                public void run() {
                    owner.listener.onOutcome(table);
                }
            });
            return;
        }
        if (connection == null) {
            controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        // tagPosition records which tag the packet in flight asks for; tagIndex moves on only when
        // the answer arrives.
        tagPosition = tagIndex;
        // Each entry of tagValues is the request payload for its tag, written as hex.
        pendingPacket = new ResponsePacket(CommandCode.READ_TAGS, (byte) 0, (byte) 0, PacketCodec.hexToBytes(tagValues[tagIndex]));
        connection.enqueue(pendingPacket);
    }

    /**
     * Opens the connection of the given transport with whatever of the streams, socket or GATT
     * objects it needs.
     */
    public final void connect(ConnectionType type, BluetoothSocket socket, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, PipeInput pipeInput, Object action, Hashtable hashtable, InputStream inputStream, OutputStream outputStream) {
        mode = type;
        connection = new DeviceConnection(controller, this, type, socket, gatt, characteristic, pipeInput, action, hashtable, inputStream, outputStream);
    }

    public final void attach(ConnectionType type, BluetoothSocket socket, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, PipeInput pipeInput, Object action, Hashtable hashtable, InputStream inputStream, OutputStream outputStream) {
        connect(type, socket, gatt, characteristic, pipeInput, action, hashtable, inputStream, outputStream);
    }

    public final void start(ConnectionType type, BluetoothSocket socket, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, PipeInput pipeInput, Object action, Hashtable hashtable, InputStream inputStream, OutputStream outputStream) {
        connect(type, socket, gatt, characteristic, pipeInput, action, hashtable, inputStream, outputStream);
    }
}
