package app.bluetooth;

import java.util.ArrayList;

/**
 * Posts a list the reader sent to the controller's listener; code 1 is the list of
 * applications to choose from.
 */
public final class ListUpdateTask implements Runnable {
    public final DeviceController2 controller;
    public final ArrayList items;
    public final boolean flag;
    public final int code;

    public ListUpdateTask(DeviceController2 controller, ArrayList items, boolean flag, int code) {
        this.controller = controller;
        this.items = items;
        this.flag = flag;
        this.code = code;
    }

    @Override
    public final void run() {
        // Code 1 goes to the application choice; every other code, including an unknown one, is
        // delivered as the CAPK list.
        switch (code) {
            case 1:
                controller.listener.onRequestSelectApplication(items);
                return;
            default:
                controller.listener.onReturnCAPKList(items);
        }
    }
}
