package app.audio2;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import app.adapter.DispatchReceiver;

/**
 * Connects a USB reader once the user granted permission (DispatchReceiver kind 4 delivers the
 * answer).
 */
public final class UsbController {
    public final PosDeviceController owner;
    public final DispatchReceiver permissionReceiver;

    public UsbController(PosDeviceController owner) {
        this.owner = owner;
        // Created once here. UsbMonitor takes this receiver and registers it.
        this.permissionReceiver = new DispatchReceiver(4, this);
    }

    /**
     * The first interface with vendor-specific or CDC data class, else the first one; null for
     * a device without interfaces.
     */
    public static UsbInterface findInterface(UsbDevice device) {
        int count = device.getInterfaceCount();
        for (int i = 0; i < count; i++) {
            UsbInterface iface = device.getInterface(i);
            int type = iface.getInterfaceClass();
            // The first vendor-specific or CDC data interface, in index order, wins.
            if (type == UsbConstants.USB_CLASS_VENDOR_SPEC || type == UsbConstants.USB_CLASS_CDC_DATA) {
                return iface;
            }
        }
        // A device without interfaces gives null, which connect reports as USB_DEVICE_NOT_FOUND.
        return count > 0 ? device.getInterface(0) : null;
    }

    public final void connect(UsbDevice device, UsbInterface iface) {
        if (iface == null) {
            owner.notifyError(ErrorCode.USB_DEVICE_NOT_FOUND, "");
            return;
        }
        // Only the USB link type is passed on; every other argument is null.
        owner.modeState.connect(ConnectionType.USB, null, null, null, null, null, null, null, null);
    }
}
