/*
 * Base for outgoing packets: a fixed type byte, changeable flags, and a subclass-defined byte
 * encoding that the playback thread plays.
 */
package app.device;

public abstract class Packet {
    public static final byte[] PREFIX_BYTES = {122, 79, -127, -26, -7, 73, -120, 77};
    public static final byte[] SUFFIX_BYTES = {6, -40, -119, -67};
    public final byte type;
    public byte flags;

    public Packet(byte type, byte flags) {
        this.type = type;
        this.flags = flags;
    }

    public abstract byte[] toBytes();
}
