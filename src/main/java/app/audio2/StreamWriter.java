package app.audio2;

import app.allreceipts.login.ActionBarWrapper;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes frames to a Bluetooth socket's output stream.
 */
public final class StreamWriter extends ActionBarWrapper {
    public OutputStream output;

    public StreamWriter() {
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
