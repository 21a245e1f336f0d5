package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.logging.LoggingInterceptor;
import dispatch.RequestDispatcher;
import http.HttpRequest;
import utils.ContentTypes;

/**
 * Sends HttpRequests over HttpURLConnection with the builder's timeouts, certificate pins and
 * interceptors, and reads the whole response.
 */
public class HttpClient {
    public final int connectTimeout;
    public final int readTimeout;
    public final int writeTimeout;
    public final boolean retryOnConnectionFailure;
    public final CertificatePinner certificatePinner;
    public final ArrayList<LoggingInterceptor> interceptors;
    public final RequestDispatcher dispatcher = new RequestDispatcher();

    public HttpClient(HttpClientBuilder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        retryOnConnectionFailure = builder.retryOnConnectionFailure;
        certificatePinner = builder.certificatePinner;
        // Copied, so interceptors added to the builder afterwards do not reach this client.
        interceptors = new ArrayList<>(builder.interceptors);
    }

    /** Sends request on the calling thread; a refused connection is tried once more when enabled. */
    public HttpResponse2 execute(HttpRequest request) throws IOException {
        // The request is logged once even when it is retried; the response log sees only the final
        // attempt.
        for (LoggingInterceptor interceptor : interceptors) {
            interceptor.logRequest(request);
        }
        HttpResponse2 response;
        try {
            response = send(request);
        } catch (ConnectException e) {
            if (!retryOnConnectionFailure) {
                throw e;
            }
            // send opens a new connection, so the retry starts fresh.
            response = send(request);
        }
        for (LoggingInterceptor interceptor : interceptors) {
            interceptor.logResponse(request, response);
        }
        return response;
    }

    /**
     * One attempt on a new connection: connect, check pins, write the body, read the response.
     */
    private HttpResponse2 send(HttpRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod(request.method.toString());
            if (request.headers != null) {
                // The headers map is raw; keys and values pass through String.valueOf, so a null
                // value is sent as the text "null".
                for (Object entry : request.headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
                }
            }
            byte[] content = null;
            if (request.body instanceof RequestBody) {
                RequestBody body = (RequestBody) request.body;
                content = body.bytes();
                // A Content-Type header set on the request wins over the body's own type.
                if (body.contentType != null && connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", body.contentType.toString());
                }
            } else if (request.body != null) {
                // Any other body is sent as its toString() in UTF-8 and labelled JSON unless a
                // header already names a type.
                content = request.body.toString().getBytes("UTF-8");
                if (connection.getRequestProperty("Content-Type") == null) {
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
            }
            if (content != null) {
                connection.setDoOutput(true);
                // A fixed length sends Content-Length and streams the body without buffering;
                // writing any other byte count fails.
                connection.setFixedLengthStreamingMode(content.length);
            }
            // Connects before the body is written, so the pins are checked before any request
            // bytes leave.
            connection.connect();
            if (certificatePinner != null && connection instanceof HttpsURLConnection) {
                certificatePinner.check(connection.getURL().getHost(),
                        ((HttpsURLConnection) connection).getServerCertificates());
            }
            if (content != null) {
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(content);
                } finally {
                    out.close();
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above come through the error stream, because getInputStream throws
            // for them.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = new byte[0];
            // The error stream can be null, for example with no body; the body then stays empty.
            if (in != null) {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    bytes = buffer.toByteArray();
                } finally {
                    in.close();
                }
            }
            MediaType contentType = null;
            String type = connection.getContentType();
            if (type != null) {
                // A Content-Type that cannot be parsed leaves contentType null and does not fail
                // the response.
                try {
                    contentType = ContentTypes.parse(type);
                } catch (IllegalArgumentException e) {
                }
            }
            // Everything is read before the disconnect in the finally below.
            return new HttpResponse2(code, connection.getResponseMessage(), connection.getHeaderFields(),
                    new HttpResponse2.Body(contentType, bytes));
        } finally {
            // Runs on success and on every exception, a pin failure included.
            connection.disconnect();
        }
    }
}
