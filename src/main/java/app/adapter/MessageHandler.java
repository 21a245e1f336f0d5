package app.adapter;

/**
 * The message handler of the import, export, login-recovery, receipt and reader setup screens;
 * UiMessageHandler does the work for the screen id.
 */
public class MessageHandler extends UiMessageHandler {
    /**
     * Runs on the main looper, and id selects the screen.
     */
    public MessageHandler(int id, Object target) {
        super(id, target);
    }
}
