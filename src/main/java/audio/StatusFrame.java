package audio;

/**
 * A short status answer of the reader: the command it answers and the status byte.
 */
public final class StatusFrame {
    /**
     * Both fields are final, so a status frame never changes after construction.
     */
    public final byte commandId;
    public final byte status;

    public StatusFrame(byte commandId, byte status) {
        this.commandId = commandId;
        this.status = status;
    }
}
