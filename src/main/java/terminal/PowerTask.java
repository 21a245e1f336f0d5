package terminal;

/**
 * Step of the power-up sequence run on the power control's handler: code 0 marks the power-up
 * as done and wakes whoever waits on the control.
 */
public final class PowerTask implements Runnable {
    public final PowerControl control;
    public final int code;

    public PowerTask(PowerControl control, int code) {
        this.control = control;
        this.code = code;
    }

    @Override
    public final void run() {
        synchronized (control) {
            // Any nonzero code leaves the state at 0 (off); waiters have to recheck state after
            // they wake.
            control.state = code == 0 ? 2 : 0;
            control.notifyAll();
        }
    }
}
