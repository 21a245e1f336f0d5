package http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import app.allreceipts.login.CloudAction;

/**
 * An HTTP request: method, absolute URL, headers (a map of String to String) and body. Cloud
 * receipt requests also carry the action they perform; their URL is built from the host, the path
 * and the query parameters.
 */
public class HttpRequest {
    /**
     * Null for requests made by the four-argument constructor.
     */
    public final CloudAction action;
    public final Object method;
    public final String url;
    public final Map headers;
    public final Object body;

    /**
     * A cloud receipt request to https://host + path, with params (may be null) as the query and
     * body (may be null) as its JSON body.
     */
    public HttpRequest(CloudAction action, Object method, String host, String path, Map headers, Object body,
                       Map params) {
        this.action = action;
        this.method = method;
        // Only this constructor turns null headers into an empty map; the other keeps null.
        this.headers = headers != null ? headers : new HashMap();
        this.body = body;
        StringBuilder sb = new StringBuilder();
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            sb.append("https://");
        }
        // A null path adds nothing.
        sb.append(host).append(path == null ? "" : path);
        if (params != null && !params.isEmpty()) {
            // If the host or path already holds a query, the parameters are joined with '&'.
            char separator = sb.indexOf("?") < 0 ? '?' : '&';
            for (Object entry : params.entrySet()) {
                Map.Entry param = (Map.Entry) entry;
                // Keys and values are UTF-8 URL-encoded, e.g. a space becomes "+" and "&" becomes
                // "%26"; null becomes "null". The order follows the map's iteration.
                sb.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
                separator = '&';
            }
        }
        this.url = sb.toString();
    }

    /** A request built by SdkTransactionType. */
    public HttpRequest(Object method, String url, Map headers, Object body) {
        this.action = null;
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    public String toString() {
        // Headers and body are left out of the text.
        return "Request{method=" + method + ", url=" + url + "}";
    }
}
