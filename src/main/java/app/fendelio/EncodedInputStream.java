/*
 * Abstract InputStream base that adds one public four-byte constant, encodedBytes.
 */
package app.fendelio;

import java.io.InputStream;

public abstract class EncodedInputStream extends InputStream {
    public static final byte[] encodedBytes = new byte[]{-62, -113, 50, 58};
}
