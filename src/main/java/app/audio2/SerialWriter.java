package app.audio2;

import app.allreceipts.login.ActionBarWrapper;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes frames to the serial port's output stream.
 */
public final class SerialWriter extends ActionBarWrapper {
    public OutputStream output;

    public SerialWriter() {
    }

    public void send(byte[] data) {
        // A failed write is dropped silently; the caller gets no error.
        try {
            output.write(data);
            output.flush();
        } catch (IOException e) {
        }
    }
}
