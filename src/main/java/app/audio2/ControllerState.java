package app.audio2;

/**
 * A controller request over the reader connection when no reader link exists: 0 reports the
 * disconnection, 1 starts the connection's handshake, 2 drops the request in flight, 3 resets
 * the connection state and starts a new handshake.
 */
public final class ControllerState implements Runnable {
    public final int kind;

    public ControllerState(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        PosDeviceController controller = AudioLink.controller;
        // Kind 0 needs no connection and is always delivered.
        if (kind == 0) {
            controller.listener.onDisconnected();
            return;
        }
        DeviceConnection connection = AudioLink.connection;
        if (connection == null) {
            // With no connection, kind 1 is skipped without notice, while every other kind reports
            // COMM_LINK_UNINITIALIZED.
            if (kind != 1) {
                controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            }
            return;
        }
        switch (kind) {
            case 1:
                // A connection runs its handshake at most once through this path.
                if (!connection.handshakeDone) {
                    connection.handshake();
                }
                return;
            case 2:
                AudioLink.pendingPacket = null;
                AudioLink.busy = false;
                connection.cancelTimer();
                return;
            // Any kind above 3 also takes this reset path.
            default:
                AudioLink.pendingPacket = null;
                AudioLink.retryCount = 0;
                connection.resetState();
                connection.handshake();
                return;
        }
    }
}
