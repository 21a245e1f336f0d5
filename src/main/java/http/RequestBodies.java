package http;

import app.http.MediaType;
import app.http.RequestBody;

/**
 * Creates request bodies from byte ranges.
 */
public final class RequestBodies {

    private RequestBodies() {
    }

    /** A body holding byteCount bytes of content from offset, of the given media type. */
    public static RequestBody create(byte[] content, MediaType mediaType, int offset, int byteCount) {
        // An empty range is allowed and gives an empty body.
        if (offset < 0 || byteCount < 0 || offset + byteCount > content.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // The bytes are copied, so later changes to content do not change the body.
        byte[] copy = new byte[byteCount];
        System.arraycopy(content, offset, copy, 0, byteCount);
        return new RequestBody(mediaType, copy);
    }
}
