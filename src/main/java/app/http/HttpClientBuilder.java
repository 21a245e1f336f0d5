package app.http;

import java.util.ArrayList;

import app.logging.LoggingInterceptor;

/**
 * Settings of an HttpClient. Timeouts are in milliseconds; 0 means no limit.
 */
public final class HttpClientBuilder {
    /**
     * Each timeout defaults to 10000 ms, that is 10 seconds; setting 0 removes the limit.
     */
    public int connectTimeout = 10000;
    public int readTimeout = 10000;
    public int writeTimeout = 10000;
    public boolean retryOnConnectionFailure = true;
    public CertificatePinner certificatePinner;
    public final ArrayList<LoggingInterceptor> interceptors = new ArrayList<>();

    public HttpClientBuilder() {
    }
}
