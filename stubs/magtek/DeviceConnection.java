package magtek;

/**
 * Stand-in for the MagTek USB/Bluetooth device connection: no device is ever attached, so there
 * is nothing to close.
 */
public final class DeviceConnection {
    public boolean open;

    public final void close() {
        open = false;
    }
}
