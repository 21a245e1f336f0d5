package magtek;

/**
 * Stand-in for the MagTek reader SDK: a parsed reader configuration: its version, its global
 * settings and its device entries.
 */
public final class ConfigDocument {
    public String version = "";
    public ConfigSettings settings;
    public ItemList devices;

    public ConfigDocument() {
    }
}
