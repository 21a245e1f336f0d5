/*
 * Carries a message, a code, a detail string and a flag, and when run passes them to onAffirm on
 * DeviceController.pinHandler or to onRecordRead on FendeLioController.listener, depending on
 * kind; both listeners are static fields read at run time.
 */
package app.device;

import app.fendelio.FendeLioController;

/**
 * 按kind把回调分发给对应监听器的任务
 */
public final class ParamCallTask implements Runnable {
    /**
     * 0 sends the result to DeviceController.pinHandler; any other value sends it to
     * FendeLioController.listener.
     */
    public final int kind;
    public final Object target;
    public final boolean flag;
    public final String message;
    public final String detail;
    public final int code;

    /**
     * Parameter order is code, kind, target, message, detail, flag; message and detail are both
     * Strings, so swapping them still compiles and silently exchanges the two callback arguments.
     */
    public ParamCallTask(int code, int kind, Object target, String message, String detail, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.message = message;
        this.detail = detail;
        this.code = code;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        boolean flag = this.flag;
        String message = this.message;
        int code = this.code;
        String detail = this.detail;
        switch (kind) {
            case 0:
                DeviceController.pinHandler.onAffirm(message, code, detail, flag);
                return;
            default:
                FendeLioController.listener.onRecordRead(message, code, detail, flag);
                return;
        }
    }
}
