package terminal;

import java.io.IOException;
import java.io.PipedInputStream;

/**
 * Read end of the Bluetooth LE pipe: the terminal's link reads the reader's bytes from it.
 */
public class BleTransport extends PipedInputStream {
    public BleTransport(BleBridge bridge) throws IOException {
        // Connects to the bridge with a 4096-byte buffer; writers block while it is full.
        super(bridge, 4096);
    }
}
