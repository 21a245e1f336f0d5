/*
 * Sends one HTTP request from an HttpRequest off the main thread and hands only the status code
 * and any network error to a listener. doInBackground builds the connection from the request's
 * URL, method and headers, writes the body as UTF-8 and records the status code; it never reads
 * the response body. onPostExecute then passes the stored responseCode and error fields to the
 * listener, so both fields must be set before the background step returns.
 */
package app.allreceipts.login;

import app.activity.ResultTask;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import http.HttpRequest;
import app.widget.NetworkException;

public final class HttpTask extends AsyncTask {
    public final HttpRequest request;
    public final ReceiptPrinter listener;

    /**
     * Stays 0 when the request fails before a status line is read, which no real HTTP status can
     * be.
     */
    public int responseCode = 0;
    /**
     * Remains null on any completed exchange, including non-200 replies; only an IOException sets
     * it.
     */
    public NetworkException error = null;

    public HttpTask(HttpRequest request, ResultTask listener) {
        this.request = request;
        this.listener = listener;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        InputStreamReader in = null;
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL((String) request.url);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod(request.method.toString());

            // Each header entry is copied into the request as it stands, so a later duplicate key
            // set this way replaces an earlier value.
            Map<String, String> headers = (Map<String, String>) request.headers;
            for (Map.Entry<String, String> next : headers.entrySet()) {
                httpConn.setRequestProperty(next.getKey(), next.getValue());
            }

            httpConn.setDoInput(true);
            // Output is always enabled, so a body is written whatever the request method is.
            httpConn.setDoOutput(true);
            byte[] body = request.body.toString().getBytes("UTF-8");
            // The fixed length must be the byte count, not the character count: a body "é" is one
            // char but two UTF-8 bytes, and sending a different number of bytes fails the write.
            httpConn.setFixedLengthStreamingMode(body.length);
            // Only connecting is limited to 10 seconds; no read timeout is set, so a stalled reply
            // can block this thread.
            httpConn.setConnectTimeout(10000);
            httpConn.connect();

            DataOutputStream wr = new DataOutputStream(httpConn.getOutputStream());
            wr.write(body);
            wr.flush();
            wr.close();

            this.responseCode = httpConn.getResponseCode();
            if (this.responseCode == HttpURLConnection.HTTP_OK) {
                // The response body is opened but not read; only the status code is reported.
                in = new InputStreamReader(httpConn.getInputStream(), "UTF-8");
                BufferedReader reader = new BufferedReader(in);
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("smcloudservices", e.getMessage());
                }
            }
        } catch (IOException e) {
            // Covers a bad URL, a connect timeout and write or read failures alike, all wrapped
            // with the same code.
            error = new NetworkException(e.getMessage(), 17, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("smcloudservices", e.getMessage());
                }
            }
            // Runs on success and failure, so the connection is released even after an exception.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (listener != null) {
            // Runs on the main thread after doInBackground, delivering the two fields it left
            // behind.
            listener.onResult(responseCode, error);
        }
    }
}
