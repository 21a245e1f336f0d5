package audio;

/**
 * One part of a reader answer: command id, part number (0 for the first part) and payload.
 */
public final class ResponseMessage extends QueuedCommand {
    public final byte sequence;
    public final byte[] payload;

    public ResponseMessage(byte commandId, byte sequence, byte[] payload) {
        super(commandId);
        this.sequence = sequence;
        // The array is stored, not copied, so later writes to it change this message.
        this.payload = payload;
    }
}
