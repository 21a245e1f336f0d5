package app.reader2;

/**
 * The reply to a device packet: the same command code with a one-byte status (0 acknowledges).
 */
public final class OutgoingPacket extends Packet {
    public final byte status;

    public OutgoingPacket(byte command, byte status) {
        // The payload is the single status byte.
        super(command, new byte[]{status});
        this.status = status;
    }

    @Override
    public EncodedFrame duplicate() {
        // The copy is rebuilt from status, so it keeps the same command and payload.
        return new OutgoingPacket(command, status);
    }
}
