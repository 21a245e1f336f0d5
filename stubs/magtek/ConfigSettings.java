package magtek;

import java.util.Hashtable;

/**
 * Stand-in for the MagTek reader SDK: global settings of a reader configuration.
 */
public final class ConfigSettings extends Hashtable {
    public ConfigSettings() {
    }
}
