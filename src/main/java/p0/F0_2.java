package p0;

import java.io.PipedOutputStream;

/**
 * Bluetooth LE link of a reader session: the stream that feeds received data to the controller,
 * and the device being connected.
 */
public final class F0_2 {
    /**
     * Static, so every session sees the same device object.
     */
    public static Object h;
    public final z0_2 b;
    public PipedOutputStream f;

    public F0_2(z0_2 owner) {
        this.b = owner;
    }
}
