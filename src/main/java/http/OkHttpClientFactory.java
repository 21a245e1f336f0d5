package http;

import app.http.HttpClient;
import app.http.HttpClientBuilder;

/**
 * An HttpClient with the default settings.
 */
public class OkHttpClientFactory extends HttpClient {

    public OkHttpClientFactory() {
        // Each instance gets its own fresh builder, so it has the default settings.
        super(new HttpClientBuilder());
    }
}
