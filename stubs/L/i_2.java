// Stand-in for the card-reader SDK's listener bridge (shrunk L.i_2): passes the device controller's errors to the session that made it.
package L;

public final class i_2 {
    public final p0.z0_2 a;

    public i_2(p0.z0_2 owner) {
        this.a = owner;
    }

    public final void a(Object error, String message) {
        a.c(error, message);
    }
}
