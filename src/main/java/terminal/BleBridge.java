package terminal;

import java.io.PipedOutputStream;

/**
 * Write end of the pipe that carries the bytes a Bluetooth LE reader notifies to the terminal's
 * link.
 */
public class BleBridge extends PipedOutputStream {
    /**
     * Must be connected to a BleTransport before anything is written, or writes throw.
     */
    public BleBridge() {
    }
}
