/*
 * Abstract OutputStream base that adds one public four-byte constant, encodedBytes.
 */
package app.fendelio;

import java.io.OutputStream;

public abstract class EncodedOutputStream extends OutputStream {
    public static final byte[] encodedBytes = new byte[]{60, -119, -56, -34};
}
