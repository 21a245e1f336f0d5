package http;

import java.util.LinkedHashMap;

import app.http.RequestBody;

/**
 * Builds an HttpRequest: set url, add headers, choose the method with its body, then build.
 */
public final class SdkTransactionType {
    public UrlAddress url;
    public final Headers headers = new Headers();
    /**
     * Defaults to GET with no body.
     */
    public String method = "GET";
    public RequestBody body;

    /** Request headers in the order they were added. */
    public static final class Headers extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        /**
         * Adding a name that is already present replaces its value and keeps its first position,
         * so each name has one value.
         */
        public Headers add(String name, String value) {
            put(name, value);
            return this;
        }
    }

    public SdkTransactionType() {
    }

    /** GET and HEAD take no body; POST and PUT need one. */
    public SdkTransactionType method(String method, RequestBody body) {
        if (method == null || method.length() == 0) {
            throw new IllegalArgumentException("method must not be empty");
        }
        // Method names are case-sensitive; e.g. "get" is not treated as bodyless.
        boolean bodyless = method.equals("GET") || method.equals("HEAD");
        if (bodyless && body != null) {
            throw new IllegalArgumentException("method " + method + " must not have a request body.");
        }
        // Other methods, such as DELETE or PATCH, are accepted with or without a body.
        if (!bodyless && body == null && (method.equals("POST") || method.equals("PUT"))) {
            throw new IllegalArgumentException("method " + method + " must have a request body.");
        }
        this.method = method;
        this.body = body;
        return this;
    }

    public HttpRequest build() {
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        // Headers are copied, so adding more afterwards does not change a request already built.
        return new HttpRequest(method, url.toString(), new LinkedHashMap<>(headers), body);
    }
}
