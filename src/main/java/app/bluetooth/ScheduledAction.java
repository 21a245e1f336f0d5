/*
 * Runnable that pairs a DeviceController with an index. run does the same for every index: it
 * calls getClass on the owner's listener, which throws NullPointerException only when the listener
 * is null.
 */
package app.bluetooth;

public final class ScheduledAction implements Runnable {
    public final int index;
    public final DeviceController owner;

    public ScheduledAction(DeviceController device, int i) {
        this.index = i;
        this.owner = device;
    }

    @Override
    public final void run() {
        int i = index;
        DeviceController deviceController = owner;
        switch (i) {
            case 0:
                deviceController.listener.getClass();
                return;
            default:
                deviceController.listener.getClass();
                return;

        }
    }
}
