package app.notify;

import app.audio.EmvResult;
import app.audio.TlvParseResult;
import app.audio2.PosDeviceController;

/**
 * Runnable the reader controller posts with a TLV parse result, the EMV result it belongs to and
 * the data. The app's listener has no callback for this detail, so, as for the plain parse result
 * (CallbackDispatcher kind 12), the run only requires the listener to be set.
 */
public final class ErrorNotifier implements Runnable {
    public final PosDeviceController controller;
    public final TlvParseResult result;
    public final EmvResult emvResult;
    public final String data;

    /**
     * The fields are final, so a posted notifier carries the references it was built with.
     */
    public ErrorNotifier(PosDeviceController controller, TlvParseResult result, EmvResult emvResult, String data) {
        this.controller = controller;
        this.result = result;
        this.emvResult = emvResult;
        this.data = data;
    }

    @Override
    public final void run() {
        // Throws when the controller's listener is missing, like the other posted callbacks.
        controller.listener.getClass();
    }
}
