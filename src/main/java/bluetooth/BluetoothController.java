package bluetooth;

import device.ota.OtaListener;

/**
 * Bluetooth side of a firmware update: the listener that gets its progress.
 */
public final class BluetoothController {
    /**
     * Public, mutable and null until assigned.
     */
    public OtaListener listener;
}
