package app.fendelio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;

/**
 * Attempts an outgoing RFCOMM connection to the chosen device.
 * On failure it retries once with the alternate service UUID, then
 * reports the failure; on success it delivers the connected socket to
 * the BluetoothController state machine.
 *
 * @see BluetoothController
 */
public final class ConnectThread extends Thread {

    public final BluetoothController controller;
    public final BluetoothDevice device;
    public final BluetoothSocket  socket;

    public ConnectThread(BluetoothController controller, BluetoothDevice device) {
        super();
        this.controller = controller;
        this.device = device;

        BluetoothSocket tmp = null;
        try {
            // connectMode picks the UUID; a failed connect in mode 0 switches to 1 and builds a
            // new thread.
            if (controller.connectMode == 0) {
                UUID uuid = BluetoothController.uuidSecure;
                Objects.toString(uuid);
                tmp = device.createRfcommSocketToServiceRecord(uuid);
            } else {
                UUID uuid = BluetoothController.uuidInsecure;
                Objects.toString(uuid);
                tmp = device.createRfcommSocketToServiceRecord(uuid);
            }
        } catch (IOException e) {
            // ignore
        }
        // Null if socket creation threw; run() then fails in connect() and takes the retry or
        // failure path.
        this.socket = tmp;
    }

    @Override
    public final void run() {
        // Cancel discovery to free BT stack before connecting
        if (controller.adapter.isDiscovering())
            controller.adapter.cancelDiscovery();

        // Attempt outbound connection (blocking call)
        try {
            socket.connect();
            // Extra delay after connecting on this model
            if (Build.MODEL.equalsIgnoreCase("T-Mobile myTouch Q")) {
                Thread.sleep(3000L);
            }
        } catch (Exception ignored) {
            // Connection failed — retry once with the alternate service UUID
            if (controller.connectMode == 0) {
                // Switched before the retry thread is built, so the new constructor picks the
                // other UUID; a failure in mode 1 ends in the failure report instead of retrying
                // again.
                controller.connectMode = 1;
                try {
                    InputStream in = socket.getInputStream();
                    OutputStream out = socket.getOutputStream();
                    if (in != null) in.close();
                    if (out != null) out.close();
                    socket.close();
                } catch (IOException | NullPointerException e2) {
                    e2.printStackTrace();
                }
                // The retry replaces connectThread directly; this thread ends without clearing it.
                controller.connectThread = new ConnectThread(controller, device);
                controller.connectThread.start();
                return;
            }

            // Both modes exhausted — report failure and tear down
            FendeLioController.connectionMode = AudioMode.NONE;
            controller.sendNotify(NotifyType.NotifyOnBTv2Disconnected);
            controller.pendingDevice = null;
            controller.deviceController.onError(DeviceErrorCode.FAIL_TO_START_BT, "");
            final Object lock = BluetoothController.syncLock;
            synchronized (lock) {
                // Cleared under syncLock, the same lock the success path uses.
                controller.connectThread = null;
                return;
            }
        }
        // Connection succeeded — clear reference under lock
        final Object lock = BluetoothController.syncLock;
        synchronized (lock) {
            controller.connectThread = null;
        }
        int state = controller.state;
        // Only state 4 takes the socket; otherwise the controller has moved on and the socket is
        // closed so it is not leaked.
        if (state == 4) {
            // Hand off to data-transfer path
            controller.onSocketConnected(socket);
        } else {
            // Controller is no longer in the connecting state — clean up socket
            try {
                socket.close();
            } catch (IOException e3) {
                // ignore
            }
        }
    }
}
