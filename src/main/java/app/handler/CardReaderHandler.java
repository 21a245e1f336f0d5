package app.handler;

import java.util.Timer;

/**
 * A command sent to the ID TECH reader and waiting for its reply: the command code, where the
 * outcome goes, and the timer that gives up waiting. attempts counts the acknowledged replies.
 */
public final class CardReaderHandler {
    /**
     * Static, so the count is shared by every handler rather than kept per command.
     */
    public static int attempts;

    public int code;
    public Object callback;
    public Timer timer;
}
