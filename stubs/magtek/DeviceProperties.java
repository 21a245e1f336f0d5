package magtek;

import java.util.Hashtable;

/**
 * Stand-in for the MagTek reader SDK: numbered properties of a device or SDK (3 platform or SDK version, 5 model).
 */
public final class DeviceProperties {
    private final Hashtable values = new Hashtable();

    public DeviceProperties() {
    }

    public final void setProperty(int key, Object value) {
        values.put(key, value);
    }

    public final Object getProperty(int key) {
        Object value = values.get(key);
        return value == null ? "" : value;
    }
}
