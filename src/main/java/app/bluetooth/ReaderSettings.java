package app.bluetooth;

import java.util.Hashtable;

/**
 * Length in bytes of the communication check block, per link (the key of the session's
 * configKey). The check fills the block up to this length.
 */
public final class ReaderSettings {
    /**
     * Keyed by ConnectionType with Integer values, e.g. USB gives 58; a type without an entry
     * gives null.
     */
    public static final Hashtable values = new Hashtable();

    static {
        values.put(ConnectionType.AUDIO, 250);
        values.put(ConnectionType.BLUETOOTH_2, 100);
        values.put(ConnectionType.BLUETOOTH_4, 100);
        values.put(ConnectionType.SERIAL, 256);
        values.put(ConnectionType.USB, 58);
    }

    private ReaderSettings() {
    }
}
