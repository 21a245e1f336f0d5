package app.http;

import app.io.ByteString;

/**
 * Content of a request: its media type (may be null) and bytes.
 */
public final class RequestBody {
    public final MediaType contentType;
    private final byte[] content;

    public RequestBody(MediaType contentType, ByteString content) {
        // toByteArray returns a copy, so this body never shares the ByteString's array.
        this(contentType, content.toByteArray());
    }

    public RequestBody(MediaType contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public long contentLength() {
        return content.length;
    }

    public byte[] bytes() {
        // Returns a copy on each call, so callers cannot alter the stored content.
        return content.clone();
    }
}
