package magtek;

/**
 * Stand-in for the MagTek reader SDK: a device of the reader configuration: its model and SDK
 * properties and its settings.
 */
public final class DeviceEntry {
    public final DeviceProperties modelProperties = new DeviceProperties();
    public final DeviceProperties sdkProperties = new DeviceProperties();
    public final ItemList features = new ItemList();
}
