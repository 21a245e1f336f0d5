/*
 * Sends JSON requests over HTTPS through static helpers. request opens a connection with
 * openConnection, can check the server's public keys against pinned SHA-256 hashes with checkPins,
 * writes the body, and on status 200 or 202 returns the text gathered by readStream. Each success
 * also stores the X-SessionToken header and rebuilds the shared authHeader through setSession, so
 * these static fields change on every successful call. Failures surface as an IOException whose
 * message is "RESPONSE_CODE:" followed by a status.
 */
package app.net;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import app.codec.Base64Encoder;
import app.data.DataCache;

public final class ApiClient {
	public static String authHeader;
	public static String sessionToken;
	// Base64 SHA-256 hashes of the accepted server public keys
	public static final HashSet PINNED_HASHES;

	/**
	 * Returns null for a null stream. Otherwise each line is joined with a trailing "\n", the last
	 * line included. On a read error the text read so far is returned, and the stream is closed in
	 * every case.
	 */
	public static String readStream(InputStream stream) {
		String result;
		if (stream == null) {
			result = null;
		} else {
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			StringBuilder builder = new StringBuilder();

			try {
				while(true) {
					String line = reader.readLine();
					if (line == null) {
						break;
					}

					builder.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			result = builder.toString();
		}

		return result;
	}
	/**
	 * Returns null if the URL or the connection setup throws. Both timeouts are 300000 ms, which
	 * is five minutes.
	 */
	public static HttpsURLConnection openConnection(String url, String authorization, String method) {
		HttpsURLConnection connection = null;

		try {
			connection = (HttpsURLConnection)(new URL(url)).openConnection();
			connection.setRequestMethod(method);
			connection.setDoOutput(true);
			connection.setConnectTimeout(300000);
			connection.setReadTimeout(300000);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Content-type", "application/json");
			connection.setRequestProperty("Authorization", authorization);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return connection;
	}
	public static String request(String url, String authorization, String body, String method, boolean skipPinning) throws IOException {
		HttpsURLConnection connection = null;
		try {
			try {
				connection = openConnection(url, authorization, method);

				if (!skipPinning) {
					// checkPins opens the connection and inspects the certificates before any body
					// bytes are written.
					if (!checkPins(connection)) {
						// This exact message is the marker the catch block below uses to rethrow
						// the error unchanged.
						throw new IOException("RESPONSE_CODE:401");
					}
				}

				if (connection != null) {
					DataOutputStream output = new DataOutputStream(connection.getOutputStream());
					output.writeBytes(body);
					output.flush();
					output.close();
				}

				if (connection != null) {
					if (connection.getResponseCode() == 200 || connection.getResponseCode() == 202) {
						String response = readStream(connection.getInputStream());
						sessionToken = connection.getHeaderField("X-SessionToken");
						setSession(sessionToken);
						return response;
					}
				}

				// The exception thrown here is caught by the handler below, which builds a new
				// message by asking the connection for its status again.
				StringBuilder message = new StringBuilder("RESPONSE_CODE:");
				message.append(connection != null ? connection.getResponseCode() : 0);
				throw new IOException(message.toString());
			} catch (IOException e) {
				// A failed pin check is passed on as is, so nothing is sent to the unverified server
				if ("RESPONSE_CODE:401".equals(e.getMessage())) {
					throw e;
				}

				// Other I/O failures report the HTTP status, or 408 when there is no connection
				String message = null;
				try {
					message = connection != null ? "RESPONSE_CODE:" + connection.getResponseCode()
							: "RESPONSE_CODE:408";
				} catch (IOException responseError) {
					responseError.printStackTrace();
				}
				// If reading the status fails as well, the message is null.
				throw new IOException(message);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
	/**
	 * Connects first, then hashes each server certificate's encoded public key and Base64-encodes
	 * the digest. The first match with a pinned value returns true. No match, or any exception
	 * such as a failed cast or a missing algorithm, returns false.
	 */
	public static boolean checkPins(HttpsURLConnection connection) throws IOException {
		connection.connect();
		HashSet pins = PINNED_HASHES;
		try {
			Certificate[] certificates = connection.getServerCertificates();
			MessageDigest digest = MessageDigest.getInstance("SHA-256");

			for (Certificate certificate : certificates) {
				byte[] hash = digest.digest(((X509Certificate)certificate).getPublicKey().getEncoded());
				String encoded = new String(Base64Encoder.encode(hash), "UTF-8");
				if (pins.contains(encoded)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return false;
	}
	/**
	 * Credentials are the cached prefix, the token and the cached suffix joined by colons. Flag 2
	 * is Base64.NO_WRAP, so the header value has no line breaks.
	 */
	public static void setSession(String token) {
		byte[] credentials = (DataCache.getInstance().sessionPrefix + ":" + token + ":" + DataCache.getInstance().sessionSuffix).getBytes();

		authHeader = "Session " + Base64.encodeToString(credentials, 2);
	}

	static {
		String[] pins = new String[]{"980Ionqp3wkYtN9SZVgMzuWQzJta1nfxNPwTem1X0uc=", "du6FkDdMcVQ3u8prumAo6t3i3G27uMP2EOhR8R0at/U="};
		PINNED_HASHES = new HashSet(Arrays.asList(pins));
	}
}
