package app.audio;

import app.adapter.DelegatingAdapter;
import app.device.DeviceController;
import app.reader2.TerminalLink;

/**
 * Passes a result text with its length: with a controller, to the controller's listener as a
 * signal; kind 2 to the reader link's listener.
 */
public final class StringIntCommandTask implements Runnable {
    public final int kind;
    public final DeviceController controller;
    public final boolean success;
    public final String text;
    public final int length;

    public StringIntCommandTask(DeviceController controller, boolean success, String text, int length) {
        // Kind -1 marks the controller form; run checks the controller first, so kind is never
        // read for it.
        this.kind = -1;
        this.controller = controller;
        this.success = success;
        this.text = text;
        this.length = length;
    }

    public StringIntCommandTask(boolean success, String text, int length, int kind) {
        this.kind = kind;
        this.controller = null;
        this.success = success;
        this.text = text;
        this.length = length;
    }

    @Override
    public final void run() {
        if (controller != null) {
            // Only whether controller is null matters; the call goes to the static pinHandler, not
            // to this controller.
            DeviceController.pinHandler.onApduWithLength(success, text, length);
        } else if (kind == 2) {
            ((DelegatingAdapter) TerminalLink.listener).onApduResult(text, success);
        } else {
            // Any kind other than 2 reports to onKeyResult.
            CardReader.session.onKeyResult(success, text, length);
        }
    }
}
