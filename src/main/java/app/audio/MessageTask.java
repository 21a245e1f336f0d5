package app.audio;

/**
 * Passes a card answer from the reader link to the terminal listener: 4 APDU answer, 5 ICC
 * answer.
 */
public final class MessageTask implements Runnable {
    public final int kind;
    public final String response;
    public final boolean success;

    /**
     * The argument order is kind, response, success, unlike the sibling tasks that take kind last.
     */
    public MessageTask(int kind, String response, boolean success) {
        this.kind = kind;
        this.response = response;
        this.success = success;
    }

    @Override
    public final void run() {
        // Only kind 4 goes to onDataReceived; 5 and every other kind go to onCommandResult.
        if (kind == 4) {
            CardReader.session.onDataReceived(response, success);
        } else {
            CardReader.session.onCommandResult(response, success);
        }
    }
}
