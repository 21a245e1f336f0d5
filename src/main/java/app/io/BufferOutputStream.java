package app.io;

import java.io.OutputStream;

/**
 * An output stream that appends to a Buffer.
 */
public final class BufferOutputStream extends OutputStream {
    private final Buffer buffer;

    public BufferOutputStream(Buffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public void write(int b) {
        // The (byte) cast keeps only the low 8 bits of b, as OutputStream.write(int) expects.
        buffer.write(new byte[]{(byte) b}, 0, 1);
    }

    @Override
    public void write(byte[] data, int offset, int count) {
        buffer.write(data, offset, count);
    }
}
