/*
 * Runnable that carries one of many small actions for FendeLioController, chosen by taskId, so
 * they can be posted to a Handler. Task 0 stops whichever link the static connectionMode names.
 * Tasks 1, 3 and 7 call the listener's onReady, onFault and onDisconnected. Several tasks send a
 * fixed message to OtaController.reportCommError and swallow any Throwable. The remaining listed
 * codes do nothing beyond a getClass call or an immediate return.
 */
package app.fendelio;

import device.ota.OtaController;
import permission.PermissionHelper;
import reader.SerialLink;

public final class ConnectionStateTask implements Runnable {
    public final int taskId;
    public final FendeLioController controller;

    public ConnectionStateTask(FendeLioController fendeLioController, int i) {
        this.taskId = i;
        this.controller = fendeLioController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.taskId) {
            case 0:
                // Task 0 dispatches on connectionMode. Both Bluetooth modes call disconnectBT and
                // audio calls stopAudio. Serial and USB are stopped inline below, and NONE does
                // nothing.
                FendeLioController fendeLioController = this.controller;
                fendeLioController.getClass();
                AudioMode audioMode = FendeLioController.connectionMode;
                AudioMode audioMode2 = AudioMode.BLUETOOTH_2;
                if (audioMode == audioMode2) {
                    fendeLioController.disconnectBT();
                    return;
                }
                AudioMode audioMode3 = FendeLioController.connectionMode;
                AudioMode audioMode4 = AudioMode.BLUETOOTH_4;
                if (audioMode3 == audioMode4) {
                    fendeLioController.disconnectBT();
                    return;
                }
                AudioMode audioMode5 = FendeLioController.connectionMode;
                AudioMode audioMode6 = AudioMode.AUDIO;
                if (audioMode5 == audioMode6) {
                    fendeLioController.stopAudio();
                    return;
                }
                AudioMode audioMode7 = FendeLioController.connectionMode;
                AudioMode audioMode8 = AudioMode.SERIAL;
                if (audioMode7 == audioMode8) {
                    CryptoUtils.log("[FendeLioController] [stopSerial]");
                    // Stopping serial requires the named permission, where a checkPermission
                    // result of 0 means granted. Without it, SERIAL_PERMISSION_DENIED is reported.
                    if (PermissionHelper.checkPermission(FendeLioController.context, "android.permission.BBPOS") == 0) {
                        // connectionMode is read again here. This block is only reached in serial
                        // mode, so the other branches report an error only if the mode changes
                        // between the two reads.
                        AudioMode currentMode = FendeLioController.connectionMode;
                        if (currentMode == audioMode8) {
                            // The serial link is held in a static field of another controller. A
                            // null link is skipped, but the mode still becomes NONE.
                            SerialLink serialLink = app.bluetooth.DeviceController2.serialLink;
                            if (serialLink != null) {
                                serialLink.stop();
                            }
                            FendeLioController.connectionMode = AudioMode.NONE;
                        } else if (currentMode == audioMode6) {
                            fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop serial because serial is not connected. Current connection mode is audio");
                        } else if (currentMode == audioMode2) {
                            fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop serial because serial is not connected. Current connection mode is bluetooth 2.0");
                        } else if (currentMode == audioMode4) {
                            fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop serial because serial is not connected. Current connection mode is bluetooth low energy");
                        } else if (currentMode == AudioMode.USB) {
                            fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop serial because serial is not connected. Current connection mode is USB");
                        } else if (FendeLioController.connectionMode == AudioMode.NONE) {
                            fendeLioController.onError(DeviceErrorCode.COMM_LINK_UNINITIALIZED, "Cannot stop serial because serial is not connected.");
                        }
                    } else {
                        fendeLioController.onError(DeviceErrorCode.SERIAL_PERMISSION_DENIED, "android.permission.BBPOS is required");
                    }
                    return;
                }
                if (FendeLioController.connectionMode == AudioMode.USB) {
                    CryptoUtils.log("[FendeLioController] [stopUsb]");
                    // Stopping USB first requires the host USB feature; without it,
                    // USB_NOT_SUPPORTED is reported and nothing else happens.
                    if (!fendeLioController.context.getPackageManager().hasSystemFeature("android.hardware.usb.host")) {
                        fendeLioController.onError(DeviceErrorCode.USB_NOT_SUPPORTED, "");
                        return;
                    }
                    AudioMode audioMode9 = FendeLioController.connectionMode;
                    if (audioMode9 == AudioMode.USB) {
                        // A USB link that is still connecting cannot be stopped. Otherwise
                        // releaseCard performs the stop.
                        if (FendeLioController.connectionState == ConnectionState.CONNECTING) {
                            fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop USB because USB is connecting.");
                            return;
                        } else {
                            FendeLioController.releaseCard();
                            return;
                        }
                    }
                    // As in the serial case, these branches apply only if connectionMode changed
                    // after the check above. Each one reports which mode is current.
                    if (audioMode9 == audioMode6) {
                        fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop USB because USB is not connected. Current connection mode is audio");
                        return;
                    }
                    if (audioMode9 == audioMode2) {
                        fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop USB because USB is not connected. Current connection mode is bluetooth 2.0");
                        return;
                    }
                    if (audioMode9 == audioMode4) {
                        fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop USB because USB is not connected. Current connection mode is bluetooth low energy");
                        return;
                    } else if (audioMode9 == audioMode8) {
                        fendeLioController.onError(DeviceErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE, "Cannot stop USB because USB is not connected. Current connection mode is serial");
                        return;
                    } else {
                        if (audioMode9 == AudioMode.NONE) {
                            fendeLioController.onError(DeviceErrorCode.COMM_LINK_UNINITIALIZED, "Cannot stop USB because USB is not connected.");
                            return;
                        }
                        return;
                    }
                }
                return;
            case 1:
                // listener is a static field read when the task runs, so whichever listener is set
                // at that moment gets the callback.
                FendeLioController.listener.onReady();
                return;
            case 2:
                // This task only calls getClass on the listener, which has no effect beyond
                // throwing if listener is null.
                FendeLioController.listener.getClass();
                return;
            case 3:
                FendeLioController.listener.onFault(InputDevice.PHONE);
                return;
            case 4:
                return;
            case 5:
                FendeLioController.listener.getClass();
                return;
            case 6:
                try {
                    // OTA report tasks fetch the OtaController instance with null arguments, then
                    // call the static reportCommError with a fixed message and true. Any
                    // Throwable, including a failure to get the instance, is swallowed so the
                    // report cannot end the posting thread.
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("BLE disconnected", true);
                    return;
                } catch (Throwable th) {
                    return;
                }
            case 7:
                // Task 7 is the one BleGattCallback posts at the end of a normal BLE disconnect.
                FendeLioController.listener.onDisconnected();
                return;
            case 8:
                return;
            case 9:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("Serial connected", true);
                    return;
                } catch (Throwable th3) {
                    return;
                }
            case 10:
                FendeLioController.listener.getClass();
                return;
            case 11:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("Session not initialized", true);
                    return;
                } catch (Throwable th4) {
                    return;
                }
            case 12:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("Serial disconnected", true);
                    return;
                } catch (Throwable th5) {
                    return;
                }
            case 13:
                FendeLioController.listener.getClass();
                return;
            case 14:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("USB connected", true);
                    return;
                } catch (Throwable th6) {
                    return;
                }
            case 15:
                FendeLioController.listener.getClass();
                return;
            case 16:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("USB disconnected", true);
                    return;
                } catch (Throwable th7) {
                    return;
                }
            case 17:
                FendeLioController.listener.getClass();
                return;
            case 18:
                try {
                    OtaController.getInstance(null, null).getClass();
                    // The message text is passed exactly as written.
                    OtaController.reportCommError("Fimware not supported", true);
                    return;
                } catch (Throwable th8) {
                    return;
                }
            case 19:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("Invalid session", true);
                    return;
                } catch (Throwable th9) {
                    return;
                }
            case 20:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("Bluetooth connected", true);
                    return;
                } catch (Throwable th10) {
                    return;
                }
            case 21:
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("Invalid Vendor Token", true);
                    return;
                } catch (Throwable th11) {
                    return;
                }
            case 22:
                FendeLioController.listener.getClass();
                return;
            case 23:
                FendeLioController.listener.getClass();
                return;
            default:
                // Any code not listed, including negative values, reports a generic communication
                // error.
                try {
                    OtaController.getInstance(null, null).getClass();
                    OtaController.reportCommError("Communication error", true);
                    return;
                } catch (Throwable th12) {
                    return;
                }
        }
    }
}
