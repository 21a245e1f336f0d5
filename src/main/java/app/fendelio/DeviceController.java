package app.fendelio;

import java.util.ArrayList;

/**
 * Root of the reader controller: the connection mode shared by every link and the scan
 * results of Bluetooth discovery. TerminalController and FendeLioController build on it.
 */
public abstract class DeviceController {
    /** The link the reader is on; NONE while nothing is connected. */
    public static AudioMode connectionMode = AudioMode.NONE;
    /** Share of the card data key; the reader's share is not part of this tree. */
    public static final byte[] magicBytes = new byte[4];

    /** Devices seen in the current discovery round. */
    public int devicesFound;

    /**
     * Hands the devices that matched the name filters so far to the listener, on the UI thread.
     */
    public static void notifyScanResults(ArrayList devices) {
        // The list is copied, so changes the caller makes to its list after the post do not reach
        // the listener.
        final ArrayList list = new ArrayList(devices);
        Logger.log("[FendeLioController] [onBTv2DeviceFound] " + list.size());
        FendeLioController.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it was queued. A listener
                // cleared in between gets nothing.
                if (TerminalController.listener != null) {
                    TerminalController.listener.onDeviceListReceived(list);
                }
            }
        });
    }

    /** Counts a named device reported by discovery, before the name filters apply. */
    public void notifyDeviceFound() {
        devicesFound++;
    }
}
