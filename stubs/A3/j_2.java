// Stand-in for Retrofit's Call (shrunk A3.j_2): sends one HTTP request over java.net and converts the JSON body with Gson.
package A3;

import G2.L_2;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class j_2 {
    public final String method;
    public final String url;
    public final Map<String, String> headers;
    public final String body;
    public final Class<?> responseType;

    public j_2(String method, String url, Map<String, String> headers, String body, Class<?> responseType) {
        this.method = method;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.responseType = responseType;
    }

    /** Runs the request on a background thread and reports to the callback. */
    public final void enqueue(final m_2 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                X_2 response;
                try {
                    response = execute();
                } catch (Exception e) {
                    callback.b(j_2.this, e);
                    return;
                }
                // Here the callback runs on this background thread, unlike Retrofit on Android,
                // which posts it to the main thread.
                callback.a(j_2.this, response);
            }
        }, "http-call").start();
    }

    /** Sends the request; a 2xx JSON body is converted to the response type. */
    public final X_2 execute() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    conn.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            int code = conn.getResponseCode();
            L_2 raw = new L_2(code, conn.getResponseMessage(), conn.getHeaderFields());
            Object converted = null;
            // A non-2xx body is never read here, unlike Retrofit, which keeps it as errorBody.
            if (raw.i()) {
                String text = read(conn.getInputStream());
                converted = responseType == null || responseType == String.class ? text : new Gson().fromJson(text, responseType);
            }
            return new X_2(raw, converted);
        } finally {
            conn.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
