package fendelio;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import app.fendelio.BluetoothController;
import app.reader2.Checksum;
import app.reader2.ErrorCode;
import app.reader2.GattController;
import app.reader2.Packet;
import app.reader2.ResponseHandler;
import app.reader2.TerminalLink;

/**
 * GATT callback of a GattController's Bluetooth low energy link: finds the reader's serial
 * service, turns on its notifications, and hands each complete frame (0xAA, escaped body,
 * 0xBB; body: header, command, length, data, check byte) to TerminalLink's response handler.
 */
public final class LinkGattCallback extends BluetoothGattCallback {
    /**
     * The controller whose connection fields this callback sets when services are found and clears
     * on disconnect.
     */
    public final GattController controller;
    /**
     * Unescaped body bytes of the frame being read; 0xAA and 0xBB are not stored.
     */
    public final ByteArrayOutputStream body = new ByteArrayOutputStream();
    /**
     * True between a 0xAA start byte and the 0xBB end byte; bytes outside a frame are dropped.
     */
    public boolean inFrame;
    /**
     * True after a 0xCC escape byte, so the next byte is stored as data even if it is 0xAA, 0xBB
     * or 0xCC.
     */
    public boolean escaped;

    public LinkGattCallback(GattController controller) {
        this.controller = controller;
    }

    @Override
    public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        try {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                controller.setState(5);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // The connection fields are cleared before the gatt is closed, so nothing reaches
                // a closed gatt through the controller.
                controller.servicesDiscovered = false;
                controller.characteristic = null;
                controller.bluetoothGatt = null;
                controller.flush();
                controller.setState(0);
                gatt.close();
                TerminalLink.notifyDisconnected(gatt.getDevice());
            }
        } catch (SecurityException e) {
            // GATT calls throw SecurityException when the app lacks the Bluetooth permission; this
            // is reported as a start failure.
            TerminalLink.reportError(ErrorCode.FAIL_TO_START_BTV4, "");
        }
    }

    @Override
    public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
        BluetoothGattService service = gatt.getService(BluetoothController.SERVICE_UUID);
        BluetoothGattCharacteristic notify = service == null ? null : service.getCharacteristic(BluetoothController.NOTIFY_UUID);
        BluetoothGattCharacteristic write = service == null ? null : service.getCharacteristic(BluetoothController.WRITE_UUID);
        // Both characteristics are required; without them servicesDiscovered stays false and the
        // link is not usable.
        if (notify == null || write == null) {
            TerminalLink.reportError(ErrorCode.FAIL_TO_START_BTV4, "");
            return;
        }
        try {
            gatt.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor descriptor = notify.getDescriptor(BluetoothController.DESCRIPTOR_UUID);
            // Without the descriptor, notifications are turned on only locally and the reader is
            // not asked to send them.
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        } catch (SecurityException e) {
            TerminalLink.reportError(ErrorCode.FAIL_TO_START_BTV4, "");
            return;
        }
        // These are set only after notifications were requested; servicesDiscovered is set last,
        // after gatt and characteristic.
        controller.bluetoothGatt = gatt;
        controller.characteristic = write;
        controller.servicesDiscovered = true;
    }

    @Override
    public final void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Ends the write in progress under writeLock and wakes every thread waiting for that write
        // to complete.
        synchronized (GattController.writeLock) {
            controller.writeInProgress = false;
            GattController.writeLock.notifyAll();
        }
    }

    @Override
    public final void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // Notifications with a null value are ignored.
        if (value != null) {
            receive(value);
        }
    }

    /** Collects frame bytes; a complete frame with a valid body goes to the response handler. */
    public final synchronized void receive(byte[] data) {
        for (byte b : data) {
            // This check comes before the 0xAA check, so an escaped 0xAA is data and does not
            // restart the frame.
            if (escaped) {
                body.write(b);
                escaped = false;
            } else if (b == (byte) 0xAA) {
                // A 0xAA inside a frame drops the partial body and starts over.
                body.reset();
                inFrame = true;
            } else if (!inFrame) {
                continue;
            } else if (b == (byte) 0xCC) {
                escaped = true;
            } else if (b == (byte) 0xBB) {
                inFrame = false;
                // The frame "AA BB" delivers an empty body, which fails the length check and is
                // reported as a CRC error.
                deliver(body.toByteArray());
                body.reset();
            } else {
                body.write(b);
            }
        }
    }

    private void deliver(byte[] frame) {
        // Body layout is header, command, length, data, check byte; e.g. 2 data bytes make a
        // 6-byte body with frame[2] == 2. CRC8 covers every byte except the last.
        if (frame.length < 4 || (frame[2] & 0xFF) != frame.length - 4
                || Checksum.crc8(Arrays.copyOf(frame, frame.length - 1)) != frame[frame.length - 1]) {
            TerminalLink.reportError(ErrorCode.CRC_ERROR, "");
            return;
        }
        byte[] data = new byte[frame.length - 4];
        System.arraycopy(frame, 3, data, 0, data.length);
        ResponseHandler handler = TerminalLink.transport;
        // The pending frame is cleared even when no handler is set, so the response is then
        // dropped.
        controller.clearPendingFrame();
        if (handler != null) {
            handler.handleResponse(new Packet(frame[1], data));
        }
    }
}
