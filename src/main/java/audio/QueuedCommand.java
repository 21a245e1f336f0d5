package audio;

/**
 * A command of the audio link, known by its command id; -1 when it has none.
 */
public class QueuedCommand {
    /**
     * -1 marks a command with no id; as a byte it stays within -128..127.
     */
    public final byte commandId;

    public QueuedCommand(byte commandId) {
        this.commandId = commandId;
    }
}
