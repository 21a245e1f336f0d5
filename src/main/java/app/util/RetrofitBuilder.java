package app.util;

import java.util.ArrayList;

import app.converter.ConverterFactory;
import app.http.HttpClient;
import app.http.HttpClientBuilder;
import app.rest.RestClient;

/**
 * Builds a RestClient: the base URL, the client that sends the calls and the converter factories.
 * A builder of kind 1 is for the Android platform, whose clients deliver callbacks on the main
 * thread; other kinds deliver them on the thread that ran the call.
 */
public final class RetrofitBuilder {
    public final int kind;
    public String baseUrl;
    public HttpClient callFactory;
    public final ArrayList<ConverterFactory> converterFactories = new ArrayList<>();
    public boolean validateEagerly;

    public RetrofitBuilder(int kind) {
        this.kind = kind;
    }

    /** The base URL must be http or https and end in '/'. */
    public RetrofitBuilder baseUrl(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            throw new IllegalArgumentException("Illegal URL: " + url);
        }
        // A trailing slash makes relative endpoint paths resolve below the base path instead of
        // replacing its last segment.
        if (!url.endsWith("/")) {
            throw new IllegalArgumentException("baseUrl must end in /: " + url);
        }
        baseUrl = url;
        return this;
    }

    public RestClient build() {
        if (baseUrl == null) {
            throw new IllegalStateException("Base URL required.");
        }
        // A default client is built when none was set.
        HttpClient client = callFactory != null ? callFactory : new HttpClient(new HttpClientBuilder());
        // The factory list is copied, so later changes to the builder leave this client unchanged.
        return new RestClient(env.Environment2.local(baseUrl), client, new ArrayList<>(converterFactories), kind == 1, validateEagerly);
    }
}
