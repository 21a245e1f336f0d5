package streams;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * The bytes of a response body as an InputStream; closing it closes the body.
 */
public final class SourceInputStream extends FilterInputStream {

    public SourceInputStream(InputStream in) {
        // Reads, skips and close all go straight through to the wrapped stream.
        super(in);
    }
}
