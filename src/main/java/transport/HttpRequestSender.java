package transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import app.authorize.ApiFactory;
import app.callbacks.AppController;
import config.ApiConfig;
import env.Environment2;
import net.gartelix.sku.ApiRequest;

/**
 * Sends an SKU catalog request: a GET of the request's endpoint below the catalog service of the
 * current environment, authorized with the SKU session. A new session token in the reply's
 * X-SessionToken header becomes the session of later calls.
 */
public final class HttpRequestSender {

    private HttpRequestSender() {
    }

    /** The absolute URL of request: its endpoint as given when absolute, else below the base URL. */
    public static String urlOf(ApiRequest request) {
        String endpoint = request.getEndpoint();
        // An absolute endpoint is used as it is and ignores the current environment.
        if (endpoint.startsWith("http://") || endpoint.startsWith("https://")) {
            return endpoint;
        }
        // The base follows the current environment: the test service in sandbox, production
        // otherwise.
        String base = Environment2.local(AppController.environment == Environment2.SANDBOX
                ? ApiFactory.testRetrofit.baseUrl : ApiFactory.productionRetrofit.baseUrl);
        // One leading slash is dropped, so "/items" and "items" join the base the same way.
        return base + (endpoint.startsWith("/") ? endpoint.substring(1) : endpoint);
    }

    /** The reply with its status, headers and body, or null when the exchange failed. */
    public static HttpResponse execute(ApiRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urlOf(request)).openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each wait up to 60 seconds.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Accept", "application/json");
            String authorization = ApiConfig.getAccessToken();
            // Without an access token the request goes out with no Authorization header.
            if (authorization != null) {
                connection.setRequestProperty("Authorization", authorization);
            }
            int code = connection.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key; it is skipped so that
                // only real headers are copied.
                if (field.getKey() != null) {
                    for (String value : field.getValue()) {
                        response.addHeader(field.getKey(), value);
                    }
                }
            }
            // For 400 and above, the body comes from the error stream, because getInputStream
            // throws there. Either stream can be null, which leaves the body empty.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = new byte[0];
            if (in != null) {
                try {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    body = buffer.toByteArray();
                } finally {
                    in.close();
                }
            }
            ByteArrayEntity entity = new ByteArrayEntity(body);
            entity.setContentType(connection.getContentType());
            response.setEntity(entity);
            // Both session holders take the new token, so later calls use it.
            String token = connection.getHeaderField("X-SessionToken");
            if (token != null) {
                app.net.ApiClient.sessionToken = token;
                app.net.ApiClient.setSession(token);
            }
            return response;
        } catch (IOException e) {
            return null;
        } finally {
            // Disconnects on every path, including after a failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
