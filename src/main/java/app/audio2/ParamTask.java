/*
 * Runnable that passes one string and one flag to the controller's listener. A kind of 0 calls
 * onJob(text, flag), and every other kind calls onUnlock(text, flag). Fields are copied into
 * locals before dispatch, and the arguments are passed in the order text, then flag, whatever
 * order the constructor took them in.
 */
package app.audio2;

public final class ParamTask implements Runnable {
    public final int kind;
    public final PosDeviceController controller;
    public final boolean flag;
    public final String text;

    public ParamTask(PosDeviceController controller, boolean flag, String text, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() {
        PosDeviceController controller = this.controller;
        int kind = this.kind;
        String text = this.text;
        boolean flag = this.flag;
        switch (kind) {
            case 0:
                controller.listener.onJob(text, flag);
                return;
            default:
                controller.listener.onUnlock(text, flag);
                return;
        }
    }
}
