package app.audio2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A serial device opened as a file. Opening fails with an IOException where the device does not
 * exist, which callers take as no reader.
 */
public final class SerialPort {
    public final FileInputStream inputStream;
    public final FileOutputStream outputStream;

    public SerialPort(File device) throws SecurityException, IOException {
        // Checked before any stream opens, so a missing or inaccessible device ends in an
        // IOException.
        if (!device.exists() || !device.canRead() || !device.canWrite()) {
            throw new IOException("Cannot open " + device);
        }
        this.inputStream = new FileInputStream(device);
        this.outputStream = new FileOutputStream(device);
    }

    public final void close() {
        // Each stream is closed on its own, so a failing input close still closes the output.
        // Errors are ignored.
        try {
            inputStream.close();
        } catch (IOException e) {
        }
        try {
            outputStream.close();
        } catch (IOException e) {
        }
    }
}
