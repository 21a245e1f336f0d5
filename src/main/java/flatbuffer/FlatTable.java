package flatbuffer;

import java.nio.ByteBuffer;

/**
 * A table in a FlatBuffers buffer: the buffer and the table's position in it. offset(field) is the
 * field's offset from the table start, or 0 when the field is absent.
 */
public class FlatTable {
    public ByteBuffer buffer;
    public int position;

    public FlatTable() {
    }

    public FlatTable(ByteBuffer buffer, int position) {
        this.buffer = buffer;
        this.position = position;
    }

    public final int offset(int vtableOffset) {
        // The table starts with a signed int; the vtable lies that many bytes before the table.
        int vtable = position - buffer.getInt(position);
        // The vtable's first short is its size in bytes; slots at or past it are absent, e.g. slot
        // 6 is read only when the size is at least 8.
        return vtableOffset < buffer.getShort(vtable) ? buffer.getShort(vtable + vtableOffset) : 0;
    }

    /** Length of the vector the field points to, or 0 when absent. */
    public final int vectorLength(int vtableOffset) {
        int o = offset(vtableOffset);
        if (o == 0) {
            return 0;
        }
        int at = position + o;
        // The field holds an offset relative to itself; the vector starts with its element count.
        return buffer.getInt(at + buffer.getInt(at));
    }

    /** The table that element index of the field's table vector points to, or null. */
    public final FlatTable vectorTable(int vtableOffset, int index) {
        int o = offset(vtableOffset);
        if (o == 0) {
            return null;
        }
        int at = position + o;
        // The 4 skips the vector's length prefix; index must be below vectorLength.
        int vector = at + buffer.getInt(at) + 4;
        int element = vector + index * 4;
        // Each element is an offset relative to its own slot.
        return new FlatTable(buffer, element + buffer.getInt(element));
    }
}
