/*
 * Hands a string array to a terminal device listener when run. Mode 0 calls showOptions and every
 * other mode calls showChoices, so a caller selects the callback only by the mode it passes.
 */
package app.bluetooth;

/**
 * Convenience class for asynchronous calling.
 */
public final class StringArrayTask implements Runnable {
    public final int            mode;
    public final TerminalDevice owner;
    public final String[]       object;
    public StringArrayTask(TerminalDevice _owner, String[] items, int type) {
        this.mode    = type;
        this.owner   = _owner;
        this.object  = items;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                TerminalDevice terminalDevice = (TerminalDevice) owner;
                // The array is passed as it is, with no copy, so later changes by the caller are
                // visible to the listener.
                terminalDevice.listener.showOptions((String[]) object);
                break;
            }
            default: {
                TerminalDevice terminalDevice = (TerminalDevice) owner;
                terminalDevice.listener.showChoices((String[]) object);
                break;
            }
        }
    }

}
