/*
 * Runs one BluetoothController job chosen by action code: code 0 waits, sends a fixed hex frame
 * and later posts an error, code 1 handles a response timeout by resending the current frame or
 * giving up, and any other code posts a Bluetooth 2 disconnect notice.
 */
package app.fendelio;

public final class MessageTask implements Runnable {

    public final int action;
    public final BluetoothController manager;

    public MessageTask(BluetoothController controller, int action) {
        this.action = action;
        this.manager = controller;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                // active is checked after each sleep, so clearing it within the first second skips
                // the send, and within five seconds skips the error, connectionMode reset and
                // pendingDevice clearing.
                if (manager.active) {
                    byte[] data = EmvHelper.hexToBytes("5507003F0000000101B8");
                    manager.sendBytes(data);
                }
                try {
                    Thread.sleep(4000L);
                } catch (Exception e) {
                }
                if (manager.active) {
                    TerminalController.connectionMode = AudioMode.NONE;
                    manager.postNotify(NotifyType.NotifyOnError);
                    manager.pendingDevice = null;
                }
                return;
            }
            case 1: {
                manager.handleTimeout();
                int retries = manager.retries;
                // Resends happen while retries is below 4; at 3 the frame is resent and retries
                // becomes 4, so the next timeout gives up, needing a non-null frame and resetting
                // the connection.
                if (retries < 4) {
                    retries++;
                    manager.retries = retries;
                    Frame frame = manager.frame;
                    if (frame != null) {
                        manager.resend(frame);
                    }
                } else {
                    byte command = manager.frame.command;
                    TerminalController controller = manager.controller;
                    if (command == 0x7e) {
                        controller.onReturnCancelCheckCardResult(false);
                    } else {
                        controller.onError(ErrorType.TIMEOUT, "");
                    }
                    manager.resetConnection();
                }
                return;
            }

            default: {
                // Notices BluetoothController posts: a Bluetooth 2 disconnect or an error.
                manager.postDisconnect(NotifyType.NotifyOnBTv2Disconnected);
                return;
            }
        }
    }
}
