package app.bluetooth;

import app.device.PaymentListener;

/**
 * A reader terminal as the posted callback tasks see it: the listener its events go to.
 */
public class TerminalDevice {
    public final PaymentListener listener;

    public TerminalDevice(PaymentListener listener) {
        this.listener = listener;
    }
}
