package httpcall;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.atomic.AtomicBoolean;

import app.http.HttpResponse2;
import http.HttpRequest;
import http.OkHttpClientFactory;

/**
 * One exchange of request on client. A call runs once: callers set executed before starting it,
 * enter the timeout, and then read getResponse.
 */
public final class HttpCall {
    public final OkHttpClientFactory client;
    public final HttpRequest request;
    public final boolean forWebSocket;
    /**
     * A caller must set this with compareAndSet before starting the call, so a second start is
     * refused.
     */
    public final AtomicBoolean executed = new AtomicBoolean();
    public final Timeout timeout = new Timeout();
    /** Where the call was started, for reporting leaked calls. */
    public Object callStackTrace;
    /** Observers of the call's events: the client's interceptors. */
    public final Object eventListener;

    /** Time limit of the whole call, from the client's connect and read timeouts. */
    public final class Timeout {
        /**
         * Zero until enter is called.
         */
        public long startNanos;

        public void enter() {
            startNanos = System.nanoTime();
        }

        /** True when the call ran longer than the client's connect and read timeouts together. */
        public boolean exit() {
            // The sum is taken in long so it cannot overflow int; e.g. 10000 + 30000 ms gives a
            // 40000 ms limit. A total of 0 means no limit.
            long limitMillis = (long) client.connectTimeout + client.readTimeout;
            // The elapsed time must exceed the limit strictly.
            return limitMillis > 0 && (System.nanoTime() - startNanos) / 1000000L > limitMillis;
        }
    }

    public HttpCall(OkHttpClientFactory client, HttpRequest request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
        this.forWebSocket = forWebSocket;
        this.eventListener = client.interceptors;
    }

    /** Throws InterruptedIOException when the exchange outlasted the call's time limit. */
    public HttpResponse2 getResponse() throws IOException {
        HttpResponse2 response = client.execute(request);
        // The limit is checked only after execute returns; a late response is discarded rather
        // than cut off.
        if (timeout.exit()) {
            throw new InterruptedIOException("timeout");
        }
        return response;
    }
}
