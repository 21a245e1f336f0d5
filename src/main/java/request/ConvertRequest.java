package request;

import java.io.Reader;

/**
 * A response body handed to a converter: its text as a stream.
 */
public final class ConvertRequest {
    public final Reader charStream;

    public ConvertRequest(Reader charStream) {
        // The reader is stored as given, and nothing is read from it here.
        this.charStream = charStream;
    }
}
