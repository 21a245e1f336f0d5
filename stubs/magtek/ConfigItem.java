package magtek;

/**
 * Stand-in for the MagTek reader SDK: one named setting of a device entry.
 */
public final class ConfigItem {
    public String name;
    public String value;

    public ConfigItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
