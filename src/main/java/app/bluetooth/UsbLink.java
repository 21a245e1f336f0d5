package app.bluetooth;

import android.app.PendingIntent;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

import app.adapter.DispatchReceiver;

/**
 * USB host link to a reader: after the permission broadcast the device's bulk interface is
 * claimed, outgoing bytes go to its OUT endpoint and a reader thread feeds the IN endpoint's
 * bytes to the session.
 */
public final class UsbLink {
    public final DeviceController2 owner;
    public final Context context;
    public UsbManager usbManager;
    public PendingIntent permissionIntent;
    public final DispatchReceiver usbReceiver;
    public final DispatchReceiver permissionReceiver;
    public UsbDeviceConnection deviceConnection;
    public UsbInterface usbInterface;
    public Thread readThread;
    public volatile boolean running;

    public UsbLink(DeviceController2 owner, Context context) {
        this.owner = owner;
        this.context = context;
        this.usbReceiver = new DispatchReceiver(2, this);
        // Both fields hold the same receiver, so close unregisters it only once.
        this.permissionReceiver = usbReceiver;
    }

    /**
     * The first interface of the device that has a bulk IN and a bulk OUT endpoint.
     */
    public static UsbInterface findInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface iface = device.getInterface(i);
            // An interface qualifies only with both directions; null means no interface has them.
            if (bulkEndpoint(iface, UsbConstants.USB_DIR_IN) != null && bulkEndpoint(iface, UsbConstants.USB_DIR_OUT) != null) {
                return iface;
            }
        }
        return null;
    }

    public static UsbEndpoint bulkEndpoint(UsbInterface iface, int direction) {
        for (int i = 0; i < iface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = iface.getEndpoint(i);
            // The first match wins; further bulk endpoints in the same direction are ignored.
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == direction) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * Opens the device and makes it the controller's active session; a device that cannot be
     * opened is reported as not found.
     */
    public synchronized void connect(UsbDevice device, UsbInterface iface) {
        if (usbManager == null) {
            usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }
        // A null interface skips opening and is reported as not found, like a failed open.
        UsbDeviceConnection connection = iface == null ? null : usbManager.openDevice(device);
        // A connection that cannot claim the interface is closed before the error is reported, so
        // the device is not left open. Passing true forces the claim.
        if (connection == null || !connection.claimInterface(iface, true)) {
            if (connection != null) {
                connection.close();
            }
            owner.reportError(ErrorCode.USB_DEVICE_NOT_FOUND, "");
            return;
        }
        deviceConnection = connection;
        usbInterface = iface;
        final UsbEndpoint in = bulkEndpoint(iface, UsbConstants.USB_DIR_IN);
        final UsbEndpoint out = bulkEndpoint(iface, UsbConstants.USB_DIR_OUT);
        OutputStream stream = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] data, int offset, int length) throws IOException {
                // Copied to the start of a new array because this bulkTransfer overload always
                // sends from index 0.
                byte[] chunk = new byte[length];
                System.arraycopy(data, offset, chunk, 0, length);
                // 1000 ms timeout; a negative result or a closed connection becomes an IOException
                // for the session.
                if (deviceConnection == null || deviceConnection.bulkTransfer(out, chunk, length, 1000) < 0) {
                    throw new IOException("USB write failed");
                }
            }
        };
        final ActiveSession session = new ActiveSession(owner, ConnectionType.USB, stream);
        // The session is made active before the read thread starts, so the first incoming bytes
        // already have a target.
        BluetoothSession.setActiveSession(session);
        running = true;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Sized to one packet; each read's n bytes are copied out so the session gets its
                // own array.
                byte[] buffer = new byte[in.getMaxPacketSize()];
                UsbDeviceConnection conn;
                // Takes deviceConnection into a local each turn; close() clears it or running,
                // ending the loop within about one 200 ms timeout.
                while (running && (conn = deviceConnection) != null) {
                    // The short timeout keeps the loop re-checking running; results of 0 or below
                    // are skipped.
                    int n = conn.bulkTransfer(in, buffer, buffer.length, 200);
                    if (n > 0) {
                        byte[] data = new byte[n];
                        System.arraycopy(buffer, 0, data, 0, n);
                        session.handleData(data);
                    }
                }
            }
        });
        readThread.start();
        owner.onUsbConnected();
    }

    public synchronized void close() {
        // Cleared first so the read thread stops at its next check.
        running = false;
        if (deviceConnection != null) {
            if (usbInterface != null) {
                deviceConnection.releaseInterface(usbInterface);
            }
            deviceConnection.close();
            deviceConnection = null;
        }
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // ignoring it lets close run more than once.
            context.unregisterReceiver(usbReceiver);
        } catch (Exception e) {
        }
    }
}
