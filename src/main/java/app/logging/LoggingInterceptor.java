package app.logging;

import android.util.Log;

import java.util.Map;

import app.http.HttpResponse2;
import http.HttpRequest;

/**
 * Logs the requests and responses of an HttpClient: the request and status lines always, and the
 * headers and bodies at level BODY. No level logs nothing.
 */
public final class LoggingInterceptor {
    private static final String TAG = "HttpClient";

    public LogLevel level;

    public LoggingInterceptor() {
    }

    public void logRequest(HttpRequest request) {
        // Only a null level skips logging.
        if (level == null) {
            return;
        }
        Log.d(TAG, "--> " + request.method + " " + request.url);
        if (level == LogLevel.BODY) {
            logHeaders(request.headers);
            // A RequestBody's bytes are not logged; other body types are logged through
            // toString().
            if (request.body != null && !(request.body instanceof app.http.RequestBody)) {
                Log.d(TAG, request.body.toString());
            }
            Log.d(TAG, "--> END " + request.method);
        }
    }

    public void logResponse(HttpRequest request, HttpResponse2 response) {
        if (level == null) {
            return;
        }
        Log.d(TAG, "<-- " + response.statusCode + " " + response.message + " " + request.url);
        if (level == LogLevel.BODY) {
            logHeaders(response.headers);
            if (response.body != null) {
                // string() decodes the whole body using its charset, or UTF-8. The bytes are kept,
                // so the body can still be read afterwards.
                Log.d(TAG, response.body.string());
            }
            Log.d(TAG, "<-- END HTTP");
        }
    }

    private static void logHeaders(Map headers) {
        if (headers == null) {
            return;
        }
        for (Object entry : headers.entrySet()) {
            // The raw Map type means each entry needs a cast.
            Map.Entry header = (Map.Entry) entry;
            Log.d(TAG, header.getKey() + ": " + header.getValue());
        }
    }
}
