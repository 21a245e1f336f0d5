package app.bluetooth;

/**
 * Convenience class for asynchronous calling.
 */
public final class StringArrayTask implements Runnable {
    public final int            mode;
    public final TerminalDevice owner;
    public final String[]       object;
    /**
     * object is always null here, so both listener calls always receive a null array.
     */
    public StringArrayTask(TerminalDevice _owner, int type) {
        this.mode    = type;
        this.owner   = _owner;
        this.object  = null;
    }

    @Override
    public final void run() {
        // Mode 0 shows options; every other mode shows choices.
        switch (mode) {
            case 0: {
                TerminalDevice terminalDevice = (TerminalDevice) owner;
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
