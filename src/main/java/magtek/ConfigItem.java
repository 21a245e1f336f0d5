package magtek;

/**
 * One named setting of a device entry.
 */
public final class ConfigItem {
    public String name;
    public String value;

    public ConfigItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
