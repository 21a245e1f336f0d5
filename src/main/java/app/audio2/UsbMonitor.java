package app.audio2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import app.adapter.DispatchReceiver;

/**
 * Listens for the answer to a USB permission request and hands the granted device to the USB
 * controller; disconnectUsb unregisters it.
 */
public final class UsbMonitor {
    public static final String ACTION_USB_PERMISSION = "com.bbpos.usbhost.USB_PERMISSION";
    public final Object lock = new Object();
    public final Context context;
    public final PosDeviceController controller;
    public final UsbController usbController;
    public final DispatchReceiver usbReceiver;

    public UsbMonitor(Context context, PosDeviceController controller) {
        this.context = context;
        this.controller = controller;
        this.usbController = new UsbController(controller);
        this.usbReceiver = usbController.permissionReceiver;
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        // The flag argument exists from API 33. Apps targeting API 34 must pass an export flag
        // here or registration throws. Not exported means only this app can deliver the action.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(usbReceiver, filter);
        }
    }
}
