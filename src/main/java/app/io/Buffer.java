package app.io;

import java.io.ByteArrayOutputStream;

/**
 * A growable in-memory byte buffer; size is the number of bytes not yet read.
 */
public final class Buffer {
    private byte[] data = new byte[0];
    private int readPos;
    public long size;

    public Buffer() {
    }

    public final void write(byte[] source, int offset, int count) {
        // Every write copies the unread bytes plus the new ones into a fresh array. Bytes already
        // read are discarded and readPos returns to 0.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) size + count);
        out.write(data, readPos, (int) size);
        out.write(source, offset, count);
        data = out.toByteArray();
        readPos = 0;
        size = data.length;
    }

    /**
     * Removes the next byteCount bytes and returns them.
     */
    public final ByteString readByteString(long byteCount) {
        // Asking for more than size throws instead of returning fewer bytes; 0 gives an empty
        // ByteString.
        if (byteCount < 0 || byteCount > size) {
            throw new IllegalArgumentException("byteCount: " + byteCount);
        }
        byte[] out = new byte[(int) byteCount];
        System.arraycopy(data, readPos, out, 0, out.length);
        readPos += out.length;
        size -= out.length;
        return new ByteString(out);
    }
}
