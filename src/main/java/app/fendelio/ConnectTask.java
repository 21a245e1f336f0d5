/*
 * Runnable that opens a Bluetooth socket connection through a ConnectThread; every taskId takes
 * the same path. On a listed manufacturer or set of models it first requests a bond and waits on
 * connectLock. It then closes any earlier ConnectThread's socket, marks the controller ready, sets
 * state 4 and starts a new ConnectThread.
 */
package app.fendelio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;

import java.io.IOException;

public final class ConnectTask implements Runnable {
    public final int taskId;
    public final BluetoothController controller;
    public final BluetoothDevice device;

    public ConnectTask(BluetoothController bluetoothController, BluetoothDevice bluetoothDevice, int i) {
        this.taskId = i;
        this.controller = bluetoothController;
        this.device = bluetoothDevice;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str;
        switch (this.taskId) {
            case 0:
            default:
                // Some devices need an explicit bond before the socket connect works
                if (Build.MANUFACTURER.equalsIgnoreCase("samsung") || (str = Build.MODEL).equalsIgnoreCase("Lenovo A830") || str.equalsIgnoreCase("7260A") || str.equalsIgnoreCase("HTC T528t") || str.equalsIgnoreCase("RAINBOW_T") || str.equalsIgnoreCase("Coolpad 8017") || str.equalsIgnoreCase("HUAWEI G750-T01")) {
                    try {
                        // Bond states 10 and 11 are the platform's none and bonding. createBond is
                        // called through reflection, and the thread then waits on connectLock with
                        // no timeout, so it resumes only once another thread notifies that lock.
                        // Interrupts and reflection errors fall through to the connect.
                        int bondState = this.device.getBondState();
                        if (bondState == 10 || bondState == 11) {
                            this.device.getClass().getMethod("createBond", null).invoke(this.device, null);
                            synchronized (BluetoothController.connectLock) {
                                try {
                                    BluetoothController.connectLock.wait();
                                } catch (InterruptedException unused) {
                                }
                            }
                        }
                    } catch (Exception unused2) {
                    }
                }
                // The earlier attempt's socket is closed and its thread dropped before a new one
                // is created, so that socket is not left open.
                BluetoothController bluetoothController = this.controller;
                bluetoothController.device = this.device;
                ConnectThread connectThread = bluetoothController.connectThread;
                if (connectThread != null) {
                    BluetoothSocket bluetoothSocket = connectThread.socket;
                    if (bluetoothSocket != null) {
                        try {
                            bluetoothSocket.close();
                        } catch (IOException unused3) {
                        }
                    }
                    this.controller.connectThread = null;
                }
                BluetoothController bluetoothController2 = this.controller;
                // Setting ready switches BleGattCallback.onCharacteristicChanged to length-byte
                // framing. connectAttempts is zeroed before the new thread starts.
                bluetoothController2.ready = true;
                bluetoothController2.setState(4);
                BluetoothController bluetoothController3 = this.controller;
                bluetoothController3.connectAttempts = 0;
                bluetoothController3.connectThread = new ConnectThread(this.controller, this.device);
                this.controller.connectThread.start();
                return;
        }
    }
}
