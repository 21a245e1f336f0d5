package magtek;

/**
 * A parsed reader configuration: its version, its global settings and its device entries.
 */
public final class ConfigDocument {
    public String version = "";
    public ConfigSettings settings;
    public ItemList devices;

    public ConfigDocument() {
    }
}
