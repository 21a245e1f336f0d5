package flatbuffer;

import java.nio.ByteBuffer;

/**
 * Root table of an emoji metadata file: field 6 is the vector of emoji items.
 */
public final class EmojiMetadataList extends FlatTable {
    public EmojiMetadataList(ByteBuffer buffer) {
        // The root table sits at the position plus the int stored there, which is an offset
        // relative to the position.
        super(buffer, buffer.getInt(buffer.position()) + buffer.position());
    }

    /** The emoji item table at the index. */
    public final FlatTable item(int index) {
        return vectorTable(6, index);
    }
}
