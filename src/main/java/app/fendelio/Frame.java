package app.fendelio;

/**
 * The command frame in flight on the Bluetooth link: the command it carries and its wire bytes,
 * kept for a resend when the answer does not come.
 */
public class Frame {
    public final byte command;
    /**
     * Stored as passed, not copied, so a later change to the array also changes what a resend
     * sends.
     */
    public final byte[] bytes;

    public Frame(byte command, byte[] bytes) {
        this.command = command;
        this.bytes = bytes;
    }
}
