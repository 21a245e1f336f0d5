/*
 * Carries a kind, a flag and a message, and when run passes the message and flag to one callback
 * on the static DeviceController.pinHandler, chosen by kind; the handler is read when run()
 * executes, not when the task is built.
 */
package app.device;

/**
 * 按kind把回调分发给DeviceController监听器的任务
 */
public final class ActionTask implements Runnable {
    /**
     * Values 0, 1, 2 and 4 map to specific callbacks. Any other value, including 3, goes to
     * onAudioAutoConfigCompleted (kind 5 carries the auto-configuration result).
     */
    public final int kind;
    public final boolean flag;
    public final String message;

    public ActionTask(boolean flag, String message, int kind) {
        this.kind = kind;
        this.flag = flag;
        this.message = message;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        String message = this.message;
        boolean flag = this.flag;
        switch (kind) {
            case 0:
                DeviceController.pinHandler.onKeyPress(message, flag);
                return;
            case 1:
                DeviceController.pinHandler.onCardHolder(message, flag);
                return;
            case 2:
                DeviceController.pinHandler.onBalance(message, flag);
                return;
            case 4:
                DeviceController.pinHandler.onCardData(message, flag);
                return;
            default:
                // Kind 3 and every unlisted kind land here, so a new callback needs its own case
                // above this default.
                DeviceController.pinHandler.onAudioAutoConfigCompleted(message, flag);
                return;
        }
    }
}
