// Stand-in for the serial link to a terminal's built-in reader (a device): no serial reader is present here, so nothing is read.
package reader;

import callback.SerialCallback;

public final class SerialLink {
    public final SerialCallback callback;
    public boolean running;

    public SerialLink(SerialCallback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
