package app.http;

import java.io.ByteArrayInputStream;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import streams.SourceInputStream;

/**
 * A received HTTP response: status code and message, headers (looked up without regard to case)
 * and the body read in full.
 */
public final class HttpResponse2 {
    public final int statusCode;
    public final String message;
    /**
     * Keys compare without regard to case, so looking up "content-type" finds a "Content-Type"
     * entry.
     */
    public final TreeMap<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public final Body body;

    /** A response body. */
    public static final class Body {
        public final MediaType contentType;
        private final byte[] bytes;

        public Body(MediaType contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public Source source() {
            // Each call gives a new source that starts again at the first byte.
            return new Source(bytes);
        }

        public String string() {
            // UTF-8 is used when there is no content type, no declared charset, or one that is not
            // supported.
            Charset charset = contentType != null ? contentType.charset(Charset.forName("UTF-8")) : Charset.forName("UTF-8");
            return new String(bytes, charset);
        }

        public Reader charStream() {
            return new StringReader(string());
        }

        public byte[] bytes() {
            // Returns a copy on each call, so a caller cannot change the bytes that string() and
            // source() read.
            return bytes.clone();
        }
    }

    /** Where the body bytes are read from. */
    public static final class Source {
        private final byte[] bytes;

        Source(byte[] bytes) {
            this.bytes = bytes;
        }

        public SourceInputStream inputStream() {
            return new SourceInputStream(new ByteArrayInputStream(bytes));
        }
    }

    /** headerFields as HttpURLConnection reports them; the status line's null key is skipped. */
    public HttpResponse2(int statusCode, String message, Map<String, List<String>> headerFields, Body body) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
        if (headerFields != null) {
            for (Map.Entry<String, List<String>> field : headerFields.entrySet()) {
                // Only the first value of a repeated header is kept. Entries whose value list is
                // null or empty are skipped.
                if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
        }
    }

    public boolean isSuccessful() {
        // Only 2xx codes count as success, so 3xx redirects do not.
        return statusCode >= 200 && statusCode < 300;
    }

    @Override
    public String toString() {
        return "Response{code=" + statusCode + ", message=" + message + "}";
    }
}
