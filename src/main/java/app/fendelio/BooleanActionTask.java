/*
 * Forwards one boolean to a TerminalController listener callback chosen by the action code; codes
 * 0, 3 and 8 and any code without a case do nothing.
 */
package app.fendelio;

public final class BooleanActionTask implements Runnable {

    public final int action;
    public final boolean flag;

    public BooleanActionTask(boolean flag, int action) {
        this.action = action;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                return;
            case 1:
                TerminalController.listener.onPowerChanged(flag);
                return;
            case 2:
                TerminalController.listener.onInitResult(flag);
                return;
            case 3:
                return;
            case 4:
                TerminalController.listener.onOpenResult(flag);
                return;
            case 5:
                TerminalController.listener.onLockChanged(flag);
                return;
            case 6:
                try {
                    // Code 6 waits 100 ms on the running thread before reporting the key state; an
                    // interrupt only ends the wait early and the callback still fires.
                    Thread.sleep(100L);
                } catch (Exception e) {
                }
                TerminalController.listener.onKeyStateChanged(flag);
                return;
            case 7:
                TerminalController.listener.onSignalChanged(flag);
                return;
            case 8:
                return;
            case 9:
                TerminalController.listener.onSwitchChanged(flag);
                return;
            default:
                return;
        }
    }
}
