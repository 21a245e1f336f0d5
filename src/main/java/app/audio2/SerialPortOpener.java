/*
 * Opens the serial device at a fixed path and hands its input and output streams to the controller
 * session as a SERIAL connection. open holds the object's lock throughout, so concurrent callers
 * can't open the port twice. toHex renders bytes as uppercase hex digit pairs.
 */
package app.audio2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class SerialPortOpener {
    public static final char[] HEXCHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    public PosDeviceController session;
    public SerialPort port;
    public FileInputStream input;
    public FileOutputStream output;
    public int state;

    /**
     * Each byte is masked to 0-255 and split into high then low nibble, so 0xA5 becomes "A5" and
     * the text is twice the input length.
     */
    public static void toHex(byte[] b) {
        char[] buf = new char[b.length << 1];
        for (int off = 0; off < b.length; off++) {
            int i = ((int) b[off]) & 255;
            int idx = off << 1;
            buf[idx] = HEXCHAR[i >>> 4];
            buf[idx + 1] = HEXCHAR[i & 15];
        }
        new String(buf);
    }

    public final void open() {
        synchronized (this) {
            // A failed open leaves port null, so a later call tries again; once open, further
            // calls do nothing.
            if (this.port == null) {
                SerialPort serialportTmp = null;
                try {
                    // Security and I/O failures are only printed; no state or session change
                    // follows.
                    serialportTmp = new SerialPort(new File("/dev/ttyMT1"));
                } catch (SecurityException e1) {
                    e1.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                this.port = serialportTmp;
                if (this.port != null) {
                    this.output = this.port.outputStream;
                    this.input = this.port.inputStream;
                    synchronized (this) {
                        this.state = 3;
                    }
                    // session must be set before open, or getClass throws NullPointerException
                    // after the port is already open and state set.
                    PosDeviceController session = this.session;
                    FileInputStream fileInputStream = this.input;
                    FileOutputStream fileOutputStream = this.output;
                    session.getClass();
                    ConnectionType tp = ConnectionType.SERIAL;
                    session.modeState.attach(tp, null, null, null, null, null, null, fileInputStream, fileOutputStream);
                }
            }
        }
    }
}
