package app.audio2;

import java.io.PipedInputStream;

/**
 * The bytes of the reader's GATT notifications, written to the connected pipe as they arrive
 * and read by the connection's reader.
 */
public final class PipeInput extends PipedInputStream {
    public PipeInput() {
        // The pipe holds 4096 unread bytes. A writer blocks once it is full, until the reader
        // takes some.
        super(4096);
    }
}
