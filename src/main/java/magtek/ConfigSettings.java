package magtek;

import java.util.Hashtable;

/**
 * Global settings of a reader configuration.
 */
public final class ConfigSettings extends Hashtable {
    public ConfigSettings() {
    }
}
