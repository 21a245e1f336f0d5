// Stand-in for the card-reader SDK's Bluetooth connection manager (shrunk n0.m0_2), a device: it has no adapter, so starting reports an error.
package n0;

public final class m0_2 {
    public static Object Y;
    public static Object Z;
    public final b0_2 a;
    public Object c;
    public Object e;
    public Object f;
    public boolean q;

    public m0_2(b0_2 controller) {
        this.a = controller;
    }

    /** Starts a Bluetooth session on the given device; none can be reached here. */
    public final synchronized void a(Object device) {
        q = false;
        b0_2.w = w_2.NONE;
        a.X(app.fendelio.CardReaderError.FAIL_TO_START_BT, "Cannot get the bluetooth adapter");
    }
}
