/*
 * Passes one string to a TerminalController listener callback picked by the action code: codes 0
 * to 3 go to onInfoMessage, onInfo, onLog and onPrompt.
 */
package app.fendelio;

public final class StringActionTask implements Runnable {

    public final int action;
    public final String result;

    public StringActionTask(String info, int action) {
        this.action = action;
        this.result = info;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                TerminalController.listener.onInfoMessage(result);
                return;
            case 1:
                TerminalController.listener.onInfo(result);
                return;
            case 2:
                TerminalController.listener.onLog(result);
                return;
            case 3:
                TerminalController.listener.onPrompt(result);
                return;
            // Any other code, negative ones included, ends up in onWarning.
            default:
                TerminalController.listener.onWarning(result);
                return;
        }
    }
}
