package app.audio2;

/**
 * Starts the handshake of a Bluetooth connection off the caller's thread.
 */
public final class WorkerTask implements Runnable {
    public final DeviceConnection connection;
    public final int kind;

    public WorkerTask(DeviceConnection connection, int kind) {
        this.connection = connection;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A connection whose handshake is done is not handshaken again. The kind is not read.
        if (!connection.handshakeDone) {
            connection.handshake();
        }
    }
}
