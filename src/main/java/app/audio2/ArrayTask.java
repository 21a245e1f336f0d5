/*
 * Runnable that passes its string array to the controller's listener. A kind of 0 calls onBatch,
 * and any other kind, including negative values, calls onUpdateBatch, on whichever thread runs the
 * task.
 */
package app.audio2;

public final class ArrayTask implements Runnable {
    public final int kind;
    public final PosDeviceController controller;
    public final String[] values;

    public ArrayTask(PosDeviceController controller, String[] values, int kind) {
        this.kind = kind;
        this.controller = controller;
        this.values = values;
    }

    @Override
    public final void run() {
        PosDeviceController controller = this.controller;
        int kind = this.kind;
        String[] values = this.values;
        switch (kind) {
            case 0:
                controller.listener.onBatch(values);
                return;
            default:
                controller.listener.onUpdateBatch(values);
                return;
        }
    }
}
