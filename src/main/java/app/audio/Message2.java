/*
 * Base for reader messages, with a fixed type byte and a flags byte that stays mutable so that a
 * copy's flags can be changed before resending; clone returns copy.
 */
package app.audio;

/**
 * Base audio message with a type byte and a flag byte.
 */
public abstract class Message2 {

    public static final byte[] prefixBytes = {122, 79, -127, -26, -7, 73, -120, 77};
    public static final byte[] suffixBytes = {6, -40, -119, -67};

    public final byte messageType;
    public byte flags;

    public Message2(final byte messageType, final byte flags) {
        this.messageType = messageType;
        this.flags       = flags;
    }

    public abstract byte[] encode();
    public abstract Message2 copy();

    @Override
    public final Object clone() {
        return copy();
    }
}
