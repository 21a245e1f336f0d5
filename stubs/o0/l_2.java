// Stand-in for the card-reader SDK's remote-update controller (shrunk o0.l_2), a device: no reader is reachable here, so each request fails with a clear error.
package o0;

import java.util.Hashtable;

public final class l_2 {
    public static final l_2 c = new l_2();

    private l_2() {}

    /** Remote firmware update. */
    public final void q(Hashtable params) {
        throw new IllegalStateException("No card reader connected: remote firmware update unavailable");
    }

    /** Remote configuration update. */
    public final void s(Hashtable params) {
        throw new IllegalStateException("No card reader connected: remote config update unavailable");
    }

    /** Remote key injection. */
    public final void v(Hashtable params) {
        throw new IllegalStateException("No card reader connected: remote key injection unavailable");
    }
}
