/*
 * Passes a string and a boolean to a TerminalController listener callback chosen by action code;
 * code 1 does nothing and any code other than 0, 1 or 2 reports a device name read.
 */
package app.fendelio;

public final class StringFlagTask implements Runnable {

    public final int action;
    public final boolean flag;
    public final String result;

    public StringFlagTask(boolean flag, String text, int action) {
        this.action = action;
        this.flag = flag;
        this.result = text;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                TerminalController.listener.onDeviceFound(result, flag);
                return;
            case 1:
                return;
            case 2:
                TerminalController.listener.onMessageResult(result, flag);
                return;
            default:
                TerminalController.listener.onDeviceNameRead(result, flag);
                return;
        }
    }
}
