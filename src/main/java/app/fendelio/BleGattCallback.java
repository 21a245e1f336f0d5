/*
 * Receives Bluetooth LE GATT events for one device and drives its BluetoothController through
 * connect, service discovery, notification setup and disconnect. A successful connect starts
 * discovery. onServicesDiscovered finds the service, the notify and write characteristics and the
 * notification descriptor, then writes that descriptor. onDescriptorWrite then starts the
 * controller's queue and pump threads and sends a fixed first command. Incoming notifications
 * reach onCharacteristicChanged, which either streams raw bytes to the controller in serial mode
 * or cuts them into frames using the shared buffer field. Setup failures disconnect and close the
 * controller's gatt, null it and set state 0.
 */
package app.fendelio;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import androidx.activity.ActionRunnable;
import util.TaskPoster;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class BleGattCallback extends BluetoothGattCallback {
    /**
     * Collects notification bytes across callbacks until a whole frame is present. Each parser
     * below either takes a frame off the front and keeps the rest, or leaves partial data here for
     * the next notification. After some frames the field is replaced with a new stream rather than
     * reset.
     */
    public ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    public final BluetoothController controller;
    public final BluetoothDevice device;

    public BleGattCallback(BluetoothController bluetoothController, BluetoothDevice bluetoothDevice) {
        this.controller = bluetoothController;
        this.device = bluetoothDevice;
    }

    /**
     * Handles each notification chunk in one of three modes. In serial mode the raw bytes go
     * straight to the controller's outStream. While controller.ready is false, the buffer is
     * parsed either as marker-framed data or as length-prefixed packets, which are re-wrapped and
     * sent. Once ready, frames whose second byte gives the payload length are cut out and
     * dispatched. An exception starts an ActionRunnable with code 10 on a new thread, but only
     * when a reconnect was pending.
     */
    @Override // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        BluetoothController bluetoothController = this.controller;
        try {
            byte[] value = bluetoothGattCharacteristic.getValue();
            // Serial mode writes each chunk as it arrives and never touches buffer.
            if (FendeLioController.isSerial) {
                bluetoothController.outStream.write(value, 0, value.length);
                return;
            }
            this.buffer.write(value, 0, value.length);
            // Copy of everything buffered so far, including the new chunk. The parsers work on
            // this copy and rewrite buffer with whatever is left over.
            byte[] byteArray = this.buffer.toByteArray();
            if (!bluetoothController.ready) {
                // Fewer than seven bytes are never examined and simply stay buffered. The loop
                // ends when byteArray becomes null because a frame used up every byte; it returns
                // early when no complete frame is found.
                while (byteArray != null && byteArray.length >= 7) {
                    int i = 0;
                    // Data whose first two bytes are not both zero is treated as marker-framed.
                    // Data starting with two zero bytes goes to the length-prefixed branch below.
                    if (byteArray[0] != 0 || byteArray[1] != 0) {
                        // Skip to the first frame start marker
                        int i2 = 0;
                        while (true) {
                            if (i2 >= byteArray.length) {
                                break;
                            } else if (byteArray[i2] == -86) {
                                break;
                            } else {
                                i2++;
                            }
                        }
                        // Bytes before the start marker are dropped from buffer. If there is no
                        // start marker at all, i2 equals the length, so the whole buffer is
                        // cleared.
                        if (i2 > 0) {
                            this.buffer.reset();
                            this.buffer.write(byteArray, i2, byteArray.length - i2);
                            byteArray = this.buffer.toByteArray();
                        }
                        // Find an end marker that is not escaped by an odd number of escape bytes
                        boolean z = false;
                        // The search starts at index 1 so the start marker itself can never be
                        // taken as the end.
                        int i3 = 1;
                        while (true) {
                            if (i3 >= byteArray.length) {
                                break;
                            } else if (byteArray[i3] != -69) {
                                i3++;
                            } else {
                                // Counts the run of escape bytes just before this end marker. An
                                // even count, including zero, means the end marker is real; an odd
                                // count means the marker is itself escaped, and the scan
                                // continues. Example: escape, escape, end gives i5 = 2, so the
                                // frame closes there.
                                int i4 = i3 - 1;
                                int i5 = 0;
                                while (i4 >= 0 && byteArray[i4] == -52) {
                                    i5++;
                                    i4--;
                                }
                                if (i5 % 2 == 0) {
                                    // The frame covers indices 0 through i3 and is passed as
                                    // received, with its start marker, escape bytes and end marker
                                    // still in place.
                                    byte[] bArr3 = new byte[i3 + 1];
                                    System.arraycopy(byteArray, 0, bArr3, 0, i3 + 1);
                                    BluetoothController.dispatchFrame(bluetoothController, bArr3);
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    this.buffer = byteArrayOutputStream;
                                    // Bytes after the end marker stay buffered, and the outer loop
                                    // tries to parse another frame from them. If none remain,
                                    // byteArray becomes null and the loop ends.
                                    if (byteArray.length != bArr3.length) {
                                        byteArrayOutputStream.write(byteArray, bArr3.length, byteArray.length - bArr3.length);
                                        byteArray = this.buffer.toByteArray();
                                    } else {
                                        byteArray = null;
                                    }
                                    z = true;
                                    break;
                                }
                                i3++;
                            }
                        }
                        // With no unescaped end marker yet, the start-aligned buffer is kept as it
                        // is until more data arrives.
                        if (!z) {
                            return;
                        }
                    } else {
                        // Unframed packet: wrap it with start/end markers and escape bytes
                        int i6 = (byteArray[2] & 255) << 8 | byteArray[3] & 255;
                        int length = byteArray.length;
                        int i7 = i6 + 5;
                        // A short packet is left in the buffer untouched and waits for more data;
                        // a complete packet with a bad checksum is dropped.
                        if (length >= i7 && CryptoUtils.checksum(Arrays.copyOf(byteArray, i6 + 4)) == byteArray[i6 + 4]) {
                            // The checksum above covers bytes 0 to i6 + 3, which is everything
                            // except the final byte. On success, any bytes after this packet are
                            // kept for the next notification, since the method returns without
                            // looping.
                            this.buffer.reset();
                            int i8 = i6 + 5;
                            if (i8 < byteArray.length) {
                                this.buffer.write(byteArray, i8, (byteArray.length - i6) - 5);
                            }
                            byte[] bArr4 = new byte[i7];
                            System.arraycopy(byteArray, 0, bArr4, 0, i7);
                            ByteArrayOutputStream byteArrayOutputStream2 = new ByteArrayOutputStream();
                            // Wrapping order: a start marker, then each packet byte with an escape
                            // byte inserted before any byte equal to one of the three marker
                            // values, then an end marker. Example: packet bytes 00, -86 become
                            // -86, 00, -52, -86, -69.
                            byteArrayOutputStream2.write(-86);
                            while (i < bArr4.length) {
                                byte b2 = bArr4[i];
                                if (b2 == -86 || b2 == -69 || b2 == -52) {
                                    byteArrayOutputStream2.write(-52);
                                }
                                byteArrayOutputStream2.write(bArr4[i]);
                                i++;
                            }
                            byteArrayOutputStream2.write(-69);
                            // The wrapped packet goes to sendFrame, not dispatchFrame.
                            bluetoothController.sendFrame(byteArrayOutputStream2.toByteArray());
                            return;
                        }
                        // A complete packet that failed the checksum is removed, so the bytes
                        // after it can be parsed on the next notification.
                        if (length >= i7) {
                            this.buffer.reset();
                            this.buffer.write(byteArray, i7, byteArray.length - i7);
                        }
                        return;
                    }
                }
                return;
            }
            // Ready mode: byte 1 is the payload length, and a frame is that length plus 3 bytes.
            // Example: a second byte of 5 gives an 8-byte frame. A frame that does not fit yet
            // returns and leaves buffer untouched.
            if (byteArray.length > 1) {
                while (byteArray.length > 1) {
                    int i9 = (byteArray[1] & 255) + 3;
                    if (i9 > byteArray.length) {
                        return;
                    }
                    byte[] bArr5 = new byte[i9];
                    System.arraycopy(byteArray, 0, bArr5, 0, i9);
                    BluetoothController.dispatchFrame(bluetoothController, bArr5);
                    // buffer is replaced before the remainder is written back, so the dispatched
                    // frame is not parsed again.
                    this.buffer = new ByteArrayOutputStream();
                    if (byteArray.length == i9) {
                        return;
                    }
                    this.buffer.write(byteArray, i9, byteArray.length - i9);
                    byteArray = this.buffer.toByteArray();
                }
            }
        } catch (Exception unused) {
            // Because the flag is cleared before the thread starts, each pending flag starts at
            // most one reconnect thread.
            if (bluetoothController.reconnectPending) {
                bluetoothController.reconnectPending = false;
                new Thread(new ActionRunnable(10, this)).start();
            }
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicRead(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
    }

    /**
     * Wakes every thread waiting on the static writeLock after each characteristic write, whatever
     * status i reports.
     */
    @Override // android.bluetooth.BluetoothGattCallback
    public final void onCharacteristicWrite(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic, int i) {
        synchronized (BluetoothController.writeLock) {
            BluetoothController.writeLock.notifyAll();
        }
    }

    /**
     * Status i and newState i2 follow the platform callback: i2 of 2 means connected and 0 means
     * disconnected, and any other state is ignored. A connect is accepted only when the controller
     * is in state 4 and the status is 0, meaning success. It then sets reconnectPending, moves to
     * state 5, records the device and starts service discovery.
     */
    @Override // android.bluetooth.BluetoothGattCallback
    public final void onConnectionStateChange(BluetoothGatt bluetoothGatt, int i, int i2) {
        if (i2 == 2) {
            BluetoothController bluetoothController = this.controller;
            if (bluetoothController.state == 4) {
                if (i == 0) {
                    bluetoothController.reconnectPending = true;
                    this.controller.setState(5);
                    this.controller.device = this.device;
                    bluetoothGatt.discoverServices();
                    return;
                }
                // A connect with a non-zero status while in state 4 tears down the gatt, clears
                // the connection mode, resets to state 0 and reports FAIL_TO_START_BT.
                BluetoothGatt bluetoothGatt2 = bluetoothController.gatt;
                if (bluetoothGatt2 != null) {
                    bluetoothGatt2.disconnect();
                    this.controller.gatt.close();
                    this.controller.gatt = null;
                }
                FendeLioController fendeLioController0 = this.controller.bbController;
                AudioMode audioMode = AudioMode.NONE;
                fendeLioController0.getClass();
                FendeLioController.connectionMode = audioMode;
                this.controller.setState(0);
                this.controller.bbController.onError(DeviceErrorCode.FAIL_TO_START_BT, "");
                return;
            }
            // A connected event in any state other than 4 is torn down and reset to state 0
            // without an error report.
            BluetoothGatt bluetoothGatt3 = bluetoothController.gatt;
            if (bluetoothGatt3 != null) {
                bluetoothGatt3.disconnect();
                this.controller.gatt.close();
                this.controller.gatt = null;
            }
            this.controller.setState(0);
        } else if (i2 == 0) {
            // In serial mode the active device is told about the drop, but only if the controller
            // had not already reached state 0.
            if (FendeLioController.isSerial && this.controller.state != 0) {
                FendeLioController.activeDevice.onBleDisconnected();
            }
            BluetoothGatt bluetoothGatt4 = this.controller.gatt;
            if (bluetoothGatt4 != null) {
                bluetoothGatt4.disconnect();
                this.controller.gatt.close();
                this.controller.gatt = null;
            }
            this.controller.reconnectPending = false;
            // Waiters on writeLock and pumpLock are woken so a thread blocked on either lock can
            // continue after the disconnect. notify wakes only one waiter on each lock.
            synchronized (BluetoothController.writeLock) {
                BluetoothController.writeLock.notify();
            }
            synchronized (this.controller.pumpLock) {
                this.controller.pumpLock.notify();
            }
            BluetoothController bluetoothController2 = this.controller;
            bluetoothController2.dataPump = null;
            bluetoothController2.setState(0);
            FendeLioController fendeLioController = this.controller.bbController;
            // errorCode decides what is reported. A non-zero code goes straight to
            // onBTConnectionFailed. With code 0, status 14 sets errorCode to 1 and reports a
            // failed connection, and a drop while CONNECTING reports FAIL_TO_START_BT with the
            // status and state. Anything else is treated as a normal disconnect.
            int i3 = fendeLioController.errorCode;
            if (i3 == 0) {
                if (i3 == 0 && i == 14) {
                    fendeLioController.errorCode = 1;
                    fendeLioController.onBTConnectionFailed();
                    return;
                }
                if (FendeLioController.connectionState == ConnectionState.CONNECTING) {
                    fendeLioController.onError(DeviceErrorCode.FAIL_TO_START_BT, "BLE status : " + i + ", newState : " + i2);
                    return;
                }
                fendeLioController.getClass();
                CryptoUtils.log("[FendeLioController] [onBTDisconnected] (4)");
                // Normal disconnect: TaskPoster.post with code 6 is called when otaReportEnabled
                // is set. The code then clears serial and connection mode, releases the
                // connection, returns to IDLE, resets the controller and device state, and posts
                // task 7 to the handler, which calls the listener's onDisconnected.
                boolean z = FendeLioController.otaReportEnabled;
                Handler handler = FendeLioController.handler;
                if (z) {
                    TaskPoster.post(fendeLioController, 6, handler);
                }
                FendeLioController.isSerial = false;
                FendeLioController.connectionMode = AudioMode.NONE;
                FendeLioController.releaseConnection();
                FendeLioController.connectionState = ConnectionState.IDLE;
                fendeLioController.resetState();
                fendeLioController.deviceState.reset();
                handler.post(new ConnectionStateTask(fendeLioController, 7));
                return;
            }
            fendeLioController.onBTConnectionFailed();
        }
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onDescriptorRead(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
    }

    /**
     * Follows the descriptor write started in onServicesDiscovered, whatever its status. It resets
     * sendCount and lastSent, starts a new QueueThread and DataPumpThread, marks the controller
     * initialized, and writes a fixed command to txCharacteristic. txCharacteristic is the
     * characteristic onServicesDiscovered looked up by WRITE_UUID.
     */
    @Override // android.bluetooth.BluetoothGattCallback
    public final void onDescriptorWrite(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
        BluetoothController bluetoothController = this.controller;
        bluetoothController.getClass();
        bluetoothController.sendCount = 0;
        bluetoothController.lastSent = -1;
        bluetoothController.queueThread = new QueueThread(bluetoothController);
        bluetoothController.queueThread.start();
        bluetoothController.dataPump = new DataPumpThread(0, bluetoothController);
        bluetoothController.dataPump.start();
        bluetoothController.initialized = true;
        BluetoothGattCharacteristic bluetoothGattCharacteristic = bluetoothController.txCharacteristic;
        byte[] bArr = DeviceConfig.pk;
        bluetoothGattCharacteristic.setValue(EmvHelper.hexToBytes("5507003F0000000101B8"));
        bluetoothGatt.writeCharacteristic(bluetoothController.txCharacteristic);
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onMtuChanged(BluetoothGatt bluetoothGatt, int i, int i2) {
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onReadRemoteRssi(BluetoothGatt bluetoothGatt, int i, int i2) {
    }

    @Override // android.bluetooth.BluetoothGattCallback
    public final void onReliableWriteCompleted(BluetoothGatt bluetoothGatt, int i) {
    }

    /**
     * Needs the service, the notify characteristic and that characteristic's descriptor. If any is
     * missing, or the descriptor write cannot be started, it clears the connection mode, reports
     * FAIL_TO_START_BT with a message naming the failed step, tears down the gatt and returns to
     * state 0.
     */
    @Override // android.bluetooth.BluetoothGattCallback
    public final void onServicesDiscovered(BluetoothGatt bluetoothGatt, int i) {
        BluetoothGattService service = bluetoothGatt.getService(BluetoothController.SERVICE_UUID);
        if (service == null) {
            FendeLioController fendeLioController = this.controller.bbController;
            AudioMode audioMode = AudioMode.NONE;
            fendeLioController.getClass();
            FendeLioController.connectionMode = audioMode;
            this.controller.bbController.onError(DeviceErrorCode.FAIL_TO_START_BT, "BluetoothGattService null");
            BluetoothGatt bluetoothGatt2 = this.controller.gatt;
            if (bluetoothGatt2 != null) {
                bluetoothGatt2.disconnect();
                this.controller.gatt.close();
                this.controller.gatt = null;
            }
            this.controller.setState(0);
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(BluetoothController.NOTIFY_UUID);
        if (characteristic == null) {
            FendeLioController fendeLioController2 = this.controller.bbController;
            AudioMode audioMode2 = AudioMode.NONE;
            fendeLioController2.getClass();
            FendeLioController.connectionMode = audioMode2;
            this.controller.bbController.onError(DeviceErrorCode.FAIL_TO_START_BT, "BluetoothGattCharacteristic null");
            BluetoothGatt bluetoothGatt3 = this.controller.gatt;
            if (bluetoothGatt3 != null) {
                bluetoothGatt3.disconnect();
                this.controller.gatt.close();
                this.controller.gatt = null;
            }
            this.controller.setState(0);
            return;
        }
        // servicesFound is set once the notify characteristic exists, before the descriptor check,
        // so it stays true even if a later step fails.
        this.controller.txCharacteristic = null;
        this.controller.servicesFound = true;
        this.controller.txCharacteristic = service.getCharacteristic(BluetoothController.WRITE_UUID);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(BluetoothController.DESCRIPTOR_UUID);
        if (descriptor == null) {
            FendeLioController fendeLioController3 = this.controller.bbController;
            AudioMode audioMode3 = AudioMode.NONE;
            fendeLioController3.getClass();
            FendeLioController.connectionMode = audioMode3;
            this.controller.bbController.onError(DeviceErrorCode.FAIL_TO_START_BT, "BluetoothGattDescriptor null");
            BluetoothGatt bluetoothGatt4 = this.controller.gatt;
            if (bluetoothGatt4 != null) {
                bluetoothGatt4.disconnect();
                this.controller.gatt.close();
                this.controller.gatt = null;
            }
            this.controller.setState(0);
            return;
        }
        // Notifications need both the local setCharacteristicNotification call and the descriptor
        // write to the device. When writeDescriptor starts, setup continues in onDescriptorWrite.
        bluetoothGatt.setCharacteristicNotification(characteristic, true);
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (bluetoothGatt.writeDescriptor(descriptor)) {
            return;
        }
        FendeLioController fendeLioController4 = this.controller.bbController;
        AudioMode audioMode4 = AudioMode.NONE;
        fendeLioController4.getClass();
        FendeLioController.connectionMode = audioMode4;
        this.controller.bbController.onError(DeviceErrorCode.FAIL_TO_START_BT, "writeDescriptor failed");
        BluetoothGatt bluetoothGatt5 = this.controller.gatt;
        if (bluetoothGatt5 != null) {
            bluetoothGatt5.disconnect();
            this.controller.gatt.close();
            this.controller.gatt = null;
        }
        this.controller.setState(0);
    }
}
