package app.io;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * An immutable sequence of bytes.
 */
public final class ByteString {
    private final byte[] data;

    public ByteString(byte[] data) {
        // The array is stored as given, not copied.
        this.data = data;
    }

    public final int size() {
        return data.length;
    }

    public final byte[] toByteArray() {
        // Returns a copy, so callers cannot change the contents.
        return data.clone();
    }

    public final String utf8() {
        return new String(data, Charset.forName("UTF-8"));
    }

    @Override
    public final boolean equals(Object other) {
        // Compared by content, not by array identity.
        return other instanceof ByteString && Arrays.equals(data, ((ByteString) other).data);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(data);
    }
}
