package app.bluetooth;

/**
 * A reader terminal as the posted callback tasks see it: the listener its events go to.
 */
public class TerminalDevice {
    public final PosListener listener;

    public TerminalDevice(PosListener listener) {
        // Fixed at construction, so every posted event goes to this one listener.
        this.listener = listener;
    }
}
