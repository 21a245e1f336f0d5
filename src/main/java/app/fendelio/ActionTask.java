/*
 * Runs one step picked by an integer code: most codes forward a no-argument event to the static
 * TerminalController listener, several report a fixed message through
 * OtaController.reportCommError, code 7 asks the held terminal to send server connectivity, and
 * code 24 builds a fresh DeviceController2 and opens the link chosen by
 * TerminalController.connectionMode. Apart from the terminal field, all state read or changed
 * lives in static fields of TerminalController, BluetoothController and DeviceController2, so
 * values are taken when run executes, not when the task is built. For Bluetooth modes, code 24
 * relies on BluetoothController's device, socket, gatt and characteristic being set beforehand.
 */
package app.fendelio;

import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Iterator;
import java.util.Objects;

import callback.SerialCallback;
import device.ota.OtaController;
import app.bluetooth.BluetoothLinkState;
import reader.ConnectionManager;
import app.bluetooth.ConnectionType;
import app.bluetooth.DeviceController2;
import app.bluetooth.DeviceModel;
import reader.ErrorCode;
import reader.HardwareInfo;
import app.bluetooth.LibStatus;
import app.bluetooth.LinkState;
import reader.SerialLink;
import app.bluetooth.UsbLink;
import app.adapter.DispatchReceiver;

/**
 * Holds only the code and the terminal; construction does no work.
 */
public final class ActionTask implements Runnable {

    /**
     * Selects the branch in run; a code with no case of its own, including any negative value,
     * falls to the default and fires onClose.
     */
    public final int action;
    /**
     * Read only by code 7; every other branch reaches TerminalController through its static
     * fields.
     */
    public final TerminalController terminal;

    public ActionTask(TerminalController terminal, int action) {
        this.action = action;
        this.terminal = terminal;
    }


    @Override
    public final void run() {
        // Each case ends run, by return or by a break out of the switch, so one run performs
        // exactly one action.
        switch (action) {
            case 0:
            {
                // Every error-reporting case repeats this pair: getInstance with two nulls, then
                // the static reportCommError with a fixed text and true, and any Throwable from
                // either call is swallowed so a failed report never escapes run.
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Bluetooth disconnected", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 1: {
                // Listener callbacks run on whatever thread executes this task; if
                // TerminalController.listener is null, a NullPointerException leaves run.
                TerminalController.listener.onStarted();
                return;
            }
            case 2: {
                TerminalController.listener.onDisconnected();
                return;
            }
            case 3:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("CRC error", true);
                } catch (Throwable e) {
                }
                return;
            }
            case 4: {
                // Code 4 has no effect; the break ends run just as the return statements do, since
                // nothing follows the switch.
                break;
            }
            case 5: {
                TerminalController.listener.onCompleted();
                break;
            }
            case 6: {
                TerminalController.listener.onEnd();
                return;
            }
            case 7: {
                // The only branch that uses the terminal passed to the constructor.
                terminal.sendServerConnectivity();
                return;
            }
            case 8: {
                TerminalController.listener.onAbort();
                return;
            }
            case 9:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Device busy", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 10: {
                TerminalController.listener.onPause();
                return;
            }
            case 11: {
                TerminalController.listener.onCancelled();
                return;
            }
            case 12: {
                TerminalController.listener.onCheckRequest();
                return;
            }
            case 13: {
                // Code 13 has no effect.
                return;
            }
            case 14: {
                TerminalController.listener.onIdle();
                return;
            }
            case 15:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Input invalid", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 16: {
                TerminalController.listener.onReady();
                return;
            }
            case 17: {
                TerminalController.listener.onTimeout();
                return;
            }
            case 18:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Unknown", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 19:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Device cannot support OTA", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 20:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Device timeout", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 21:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Fail to start audio", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 22:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Fail to start bluetooth", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 23:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Fail to start serial", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 24: {
                // Code 24: each mode branch replaces TerminalController.activeDevice with a new
                // DeviceController2 whose listener wraps TerminalController.instance, dropping the
                // reference to any earlier controller; a mode matching none of the five branches
                // changes nothing.
                if (TerminalController.connectionMode == AudioMode.BLUETOOTH_2) {
                    // Bluetooth 2: BluetoothController's own receiver and its read and write
                    // threads are stopped first, then its socket is handed to the new controller's
                    // connection manager.
                    TerminalController.activeDevice = new DeviceController2(TerminalController.appContext, new DeviceControllerListener(TerminalController.instance));
                    BluetoothController btManager = TerminalController.btManager;
                    BroadcastReceiver btReceiver = btManager.receiver;
                    if (btReceiver != null) {
                        try {
                            // If unregistering throws, for example because the receiver was not
                            // registered, the error is ignored and receiver keeps its old value.
                            btManager.context.unregisterReceiver(btReceiver);
                            btManager.receiver = null;
                        } catch (Exception e) {
                        }
                    }
                    // running is cleared and state set to 7 before the threads are joined; state
                    // returns to 0 only after both have ended.
                    btManager.running = false;
                    btManager.setState(7);
                    Thread readThread = btManager.readThread;
                    if (readThread != null) {
                        try {
                            // join waits for the read thread to end; an exception here is printed
                            // and the field is still cleared.
                            readThread.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        btManager.readThread = null;
                    }
                    // notify wakes one thread that may be waiting on writeLock, so a writer
                    // blocked there can end before the join below; a thread still in wait() would
                    // keep that join blocked.
                    synchronized (btManager.writeLock) {
                        btManager.writeLock.notify();
                    }
                    Thread writeThread = btManager.writeThread;
                    if (writeThread != null) {
                        try {
                            writeThread.join();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        btManager.writeThread = null;
                    }
                    // Only on one handset model, an extra one-second pause follows the teardown;
                    // an interrupt just cuts it short.
                    if (Build.MODEL.equalsIgnoreCase("T-Mobile myTouch Q")) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    btManager.setState(0);
                    DeviceController2 activeDevice = TerminalController.activeDevice;
                    // device and socket come from BluetoothController's static fields, which the
                    // teardown above leaves as they were, so the socket set up earlier is what
                    // connect receives.
                    BluetoothDevice device = BluetoothController.device;
                    BluetoothSocket socket = BluetoothController.socket;
                    activeDevice.prepare();
                    // Connecting proceeds only when ConnectionManager reports no connection;
                    // otherwise INVALID_FUNCTION_IN_CURRENT_MODE is reported and the connector is
                    // not touched.
                    if (ConnectionManager.getConnectionType() == ConnectionType.NONE) {
                        BluetoothLinkState connector = activeDevice.bluetoothConnector;
                        Objects.toString(device);
                        Objects.toString(socket);
                        DeviceController2 controller = connector.owner;
                        // The connector must be IDLE, else ILLEGAL_STATE is reported; its state is
                        // set to CONNECTED_BTV2 and the device stored before connect is called.
                        if (connector.state == LinkState.IDLE) {
                            connector.state = LinkState.CONNECTED_BTV2;
                            connector.connectedDevice = device;
                            DispatchReceiver oldReceiver = connector.receiver;
                            Context context = connector.context;
                            // A receiver from an earlier use of this connector is unregistered
                            // first so the same broadcasts are not handled twice; the new
                            // DispatchReceiver, built with code 3, is registered for discovery,
                            // bonding, disconnect and adapter-state broadcasts.
                            if (oldReceiver != null) {
                                try {
                                    context.unregisterReceiver(oldReceiver);
                                } catch (Exception e) {
                                }
                            }
                            connector.receiver = new DispatchReceiver(3, connector);
                            context.registerReceiver(connector.receiver, new IntentFilter("android.bluetooth.device.action.FOUND"));
                            context.registerReceiver(connector.receiver, new IntentFilter("android.bluetooth.adapter.action.DISCOVERY_FINISHED"));
                            context.registerReceiver(connector.receiver, new IntentFilter("android.bluetooth.device.action.BOND_STATE_CHANGED"));
                            context.registerReceiver(connector.receiver, new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"));
                            context.registerReceiver(connector.receiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
                            // For Bluetooth 2 only the socket argument of connect is filled; the
                            // gatt, characteristic, stream, marker and remaining slots are null.
                            controller.connectionManager.connect(ConnectionType.BLUETOOTH_2, socket, null, null, null, null, null, null, null, null, null);
                        } else {
                            controller.reportError(ErrorCode.ILLEGAL_STATE, "");
                        }
                    } else {
                        activeDevice.reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                    }
                    // serialActive is set whether or not the connect attempt succeeded.
                    TerminalController.serialActive = true;
                } else if (TerminalController.connectionMode == AudioMode.BLUETOOTH_4) {
                    // Bluetooth 4: a pipe joins BluetoothController and the connection manager;
                    // BluetoothController keeps the writing end in outputStream and the connected
                    // reading end goes to connect.
                    TerminalController.activeDevice = new DeviceController2(TerminalController.appContext, new DeviceControllerListener(TerminalController.instance));
                    BluetoothController btManager = TerminalController.btManager;
                    PipedInputStream inputStream;
                    try {
                        btManager.outputStream = new PipedOutputStream();
                        inputStream = new PipedInputStream(btManager.outputStream);
                    } catch (Exception e) {
                        // If the pipe cannot be built, FAIL_TO_START_BT is reported, any GATT
                        // handle is disconnected, closed and cleared, and inputStream is set to
                        // null so no connect is tried and serialActive is left unchanged.
                        btManager.controller.onError(ErrorType.FAIL_TO_START_BT, "");
                        BluetoothGatt gatt = btManager.gatt;
                        if (gatt != null) {
                            gatt.disconnect();
                            btManager.gatt.close();
                            btManager.gatt = null;
                        }
                        inputStream = null;
                    }
                    if (inputStream != null) {
                        DeviceController2 activeDevice = TerminalController.activeDevice;
                        BluetoothController manager = TerminalController.btManager;
                        BluetoothGatt gatt = manager.gatt;
                        BluetoothGattCharacteristic characteristic = manager.characteristic;
                        Object marker = BluetoothController.marker;
                        activeDevice.prepare();
                        if (ConnectionManager.getConnectionType() == ConnectionType.NONE) {
                            BluetoothLinkState connector = activeDevice.bluetoothConnector;
                            DeviceController2 controller = connector.owner;
                            if (connector.state == LinkState.IDLE) {
                                connector.state = LinkState.CONNECTED_BTV4;
                                // Unlike Bluetooth 2, this path passes gatt, characteristic, the
                                // pipe's input end and marker, with no socket, and registers no
                                // broadcast receiver here.
                                controller.connectionManager.connect(ConnectionType.BLUETOOTH_4, null, gatt, characteristic, inputStream, marker, null, null, null, null, null);
                            } else {
                                controller.reportError(ErrorCode.ILLEGAL_STATE, "");
                            }
                        } else {
                            activeDevice.reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                        }
                        TerminalController.serialActive = true;
                    }
                } else if (TerminalController.connectionMode == AudioMode.SERIAL) {
                    // Serial: serialActive is set before anything can fail, and a port that does
                    // not open is reported as FAIL_TO_START_SERIAL with nothing else started.
                    TerminalController.serialActive = true;
                    DeviceController2 controller = new DeviceController2(TerminalController.appContext, new DeviceControllerListener(TerminalController.instance));
                    TerminalController.activeDevice = controller;
                    controller.prepare();
                    if (controller.openSerialPort() != LibStatus.OK) {
                        controller.reportError(ErrorCode.FAIL_TO_START_SERIAL, "");
                    } else {
                        if (ConnectionManager.getConnectionType() == ConnectionType.NONE) {
                            try {
                                // hardwareInfo and serialLink are static on DeviceController2, so
                                // an instance made by an earlier run is reused instead of
                                // replaced.
                                if (DeviceController2.hardwareInfo == null) {
                                    DeviceController2.hardwareInfo = new HardwareInfo();
                                }
                                // A SerialLink is built only when none exists and the model is not
                                // one of the two named here; for those two models serialLink keeps
                                // its current value, which may be null.
                                if (DeviceController2.getDeviceModel() != DeviceModel.WisePOS2
                                        && (DeviceController2.getDeviceModel() != DeviceModel.WisePOS1_1 && DeviceController2.serialLink == null)) {
                                    SerialCallback callback = new SerialCallback(controller, 1);
                                    DeviceController2.serialLink = new SerialLink(callback);
                                }
                                // protocolVersion is forced to 1 for one model or when the
                                // hardware version equals "v1.1" ignoring case, and is otherwise
                                // left as it was; a null version throws, which the catch reports
                                // as FAIL_TO_START_SERIAL.
                                if (DeviceController2.getDeviceModel() == DeviceModel.WisePOS1) {
                                    ConnectionManager.protocolVersion = 1;
                                } else if (DeviceController2.hardwareInfo.version.equalsIgnoreCase("v1.1")) {
                                    ConnectionManager.protocolVersion = 1;
                                }
                                DeviceController2.startSerial();
                                controller.serialHandler.start();
                            } catch (Exception e) {
                                controller.reportError(ErrorCode.FAIL_TO_START_SERIAL, "");
                            }
                        } else {
                            controller.reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                        }
                    }
                } else if (TerminalController.connectionMode == AudioMode.USB) {
                    // USB: serialActive is set first, and a device without the USB host feature
                    // gets USB_NOT_SUPPORTED before prepare is called.
                    TerminalController.serialActive = true;
                    DeviceController2 controller = new DeviceController2(TerminalController.appContext, new DeviceControllerListener(TerminalController.instance));
                    TerminalController.activeDevice = controller;
                    if (!controller.context.getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
                        controller.reportError(ErrorCode.USB_NOT_SUPPORTED, "");
                    } else {
                        controller.prepare();
                        if (ConnectionManager.getConnectionType() == ConnectionType.NONE) {
                            UsbLink usbLink = controller.usbLink;
                            search: {
                                // Setup and the device scan run while holding usbLink's monitor,
                                // so other code synchronized on the link waits until a permission
                                // request is sent or the scan gives up.
                                synchronized (usbLink) {
                                    usbLink.usbManager = (UsbManager) usbLink.context.getSystemService("usb");
                                    // From Android 12 a PendingIntent must declare its mutability,
                                    // so FLAG_MUTABLE is passed there and no flags on older
                                    // releases; setPackage limits the broadcast to this app.
                                    usbLink.permissionIntent = PendingIntent.getBroadcast(usbLink.context, 0,
                                            new Intent("com.bbpos.usbhost.USB_PERMISSION").setPackage(usbLink.context.getPackageName()),
                                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
                                    IntentFilter filter = new IntentFilter("com.bbpos.usbhost.USB_PERMISSION");
                                    filter.addAction("android.hardware.usb.action.USB_DEVICE_ATTACHED");
                                    filter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
                                    // The flagged registerReceiver overload exists from API 33;
                                    // older releases use the two-argument form.
                                    if (Build.VERSION.SDK_INT >= 33) {
                                        usbLink.context.registerReceiver(usbLink.usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                                    } else {
                                        usbLink.context.registerReceiver(usbLink.usbReceiver, filter);
                                    }
                                    // Look for a supported reader among the attached USB devices
                                    Iterator<UsbDevice> iterator = usbLink.usbManager.getDeviceList().values()
                                            .iterator();
                                    String deviceInfo = "";
                                    UsbDevice device;
                                    // The loop ends at the first device whose vendor and product
                                    // IDs form one of four accepted pairs, e.g. vendor 1155 with
                                    // product 22352 stops it while vendor 1155 with product 257
                                    // does not; running out of devices unregisters usbReceiver and
                                    // breaks out of the search block.
                                    do {
                                        if (!iterator.hasNext()) {
                                            try {
                                                // IllegalArgumentException from unregistering a
                                                // receiver that is not registered is ignored.
                                                usbLink.context.unregisterReceiver(usbLink.usbReceiver);
                                            } catch (IllegalArgumentException e) {
                                            }
                                            break search;
                                        }
                                        device = iterator.next();
                                        // deviceInfo gains one text block per device examined, the
                                        // match included.
                                        deviceInfo = deviceInfo + "\nDeviceID: " + device.getDeviceId() + "\nDeviceName: "
                                                + device.getDeviceName() + "\nDeviceClass: "
                                                + device.getDeviceClass() + " - DeviceSubClass: "
                                                + device.getDeviceSubclass() + "\nVendorID: "
                                                + device.getVendorId() + "\nProductID: "
                                                + device.getProductId() + "\n";
                                    } while ((device.getVendorId() != 5538 || device.getProductId() != 257)
                                            && (device.getVendorId() != 1155 || device.getProductId() != 22352)
                                            && (device.getVendorId() != 11369 || device.getProductId() != 22352)
                                            && (device.getVendorId() != 11369 || device.getProductId() != 257));
                                    device.getVendorId();
                                    device.getProductId();
                                    // On a match permission is requested and run returns at once,
                                    // keeping usbReceiver registered; the result arrives later as
                                    // the USB_PERMISSION broadcast.
                                    usbLink.usbManager.requestPermission(device, usbLink.permissionIntent);
                                    return;
                                }
                            }
                            // Reached only through break search, when no attached device matched.
                            controller.reportError(ErrorCode.USB_DEVICE_NOT_FOUND, "");
                        } else {
                            controller.reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
                        }
                    }
                } else if (TerminalController.connectionMode == AudioMode.AUDIO) {
                    // Audio: unlike the other modes it calls no prepare and makes no
                    // ConnectionManager check; it starts an audio session and then calls
                    // setAudioEnabled(false).
                    TerminalController.serialActive = true;
                    TerminalController.activeDevice = new DeviceController2(TerminalController.appContext, new DeviceControllerListener(TerminalController.instance));
                    TerminalController.activeDevice.startAudioSession();
                    TerminalController.activeDevice.setAudioEnabled(false);
                }
                return;
            }
            case 25:
            {
                try {
                    OtaController.getInstance(null, null);
                    OtaController.reportCommError("Bluetooth connected", true);
                } catch (Throwable e) {
                }

                return;
            }
            case 26: {
                TerminalController.listener.onBusy();
                return;
            }
            case 27: {
                TerminalController.listener.onStopped();
                return;
            }
            case 28: {
                TerminalController.listener.onRetry();
                return;
            }
            default: {
                // Reached by codes 29 and up and by negative codes.
                TerminalController.listener.onClose();
                return;
            }
        }
    }
}
