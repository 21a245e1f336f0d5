package app.fendelio;

import android.content.Context;

import app.bluetooth.DeviceController2;

/**
 * Shared state of the reader controller: the one controller instance, its context, the listener
 * of the app, the Bluetooth link and the library controller of the serial-type links.
 */
public abstract class TerminalController extends DeviceController {
    /**
     * All fields here are static, so this state exists once per process and is shared by every
     * controller.
     */
    public static FendeLioController instance;
    public static Context appContext;
    public static ReaderListener listener;
    public static BluetoothController btManager;
    /** Library controller of the Bluetooth, serial, USB and audio sessions. */
    public static DeviceController2 activeDevice;
    /** True while activeDevice carries the session. */
    public static boolean serialActive;

    public abstract void onError(DeviceErrorCode errorCode, String message);

    public abstract void onReturnCancelCheckCardResult(boolean isSuccess);

    public abstract void sendServerConnectivity();

    /** Errors of the Bluetooth link, reported as the matching device error. */
    public final void onError(ErrorType errorType, String message) {
        // Only a timeout keeps its meaning; every other link error is reported as a Bluetooth
        // start failure, whatever its cause.
        onError(errorType == ErrorType.TIMEOUT ? DeviceErrorCode.TIMEOUT : DeviceErrorCode.FAIL_TO_START_BT, message);
    }
}
