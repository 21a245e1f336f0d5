// Stand-in for the MagTek reader SDK's reader configuration: the named reader parameters.
package magtek;

import java.util.Hashtable;

public final class ReaderConfig {
    public final Hashtable params = new Hashtable();

    /**
     * The configuration of a reader that names no parameters of its own.
     */
    public static ReaderConfig getDefault() {
        return new ReaderConfig();
    }
}
