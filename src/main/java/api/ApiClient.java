package api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import aim.AimRequest;
import app.account.AccountInfo;
import app.account.AccountType;
import app.api.RequestContext;
import auth.AuthSession;
import auth.LoginCredentials;
import env.Environment2;
import mobile.MobileRequest;
import mobile.MobileRequestType;
import mode.ClientMode;
import mode.IndustryType;
import net.gartelix.sku.rest.TransactionResult;
import payment.TransactionType;
import results.ReportingResult;

/**
 * Gateway client of one merchant: the environment, the login credentials and the current session.
 * execute posts a request's XML to the environment's endpoint on the calling thread and returns
 * the reply read into the request's result type.
 */
public class ApiClient implements Serializable {
    private static final long serialVersionUID = 1L;

    public Environment2 environment;
    /** The credentials the client was created with. */
    public LoginCredentials credentials;
    /** The current session; its token, once issued, replaces the password in requests. */
    public AuthSession authentication;
    /** The session token of the last reply that carried one; null drops it. */
    public String sessionToken;
    /** The merchant the client acts for; its id is the login id until details arrive. */
    public AccountInfo merchant;
    public AccountInfo accountInfo;
    public AccountType accountType;
    /** Sent with payment transactions when set. */
    public ClientMode clientMode;
    /** Sent with payment transactions when set. */
    public IndustryType industryType;
    /** Connect and read timeout of each request. */
    public int timeoutSeconds = 60;

    /**
     * A client for the merchant that credentials name. Throws IllegalArgumentException when the
     * environment, the credentials or the login id is missing.
     */
    public static ApiClient create(Environment2 environment, LoginCredentials credentials) {
        // The login id is required because it also becomes the merchant id and the session's name.
        if (environment == null || credentials == null || credentials.loginId == null) {
            throw new IllegalArgumentException("Environment and login credentials are required");
        }
        ApiClient client = new ApiClient();
        client.environment = environment;
        client.credentials = credentials;
        // The session has no token yet, so requests send the password until a reply supplies one.
        client.authentication = new AuthSession(credentials.loginId, null, credentials.deviceId);
        AccountInfo merchant = new AccountInfo();
        merchant.id = credentials.loginId;
        client.merchant = merchant;
        return client;
    }

    public MobileRequest newRequest(MobileRequestType type) {
        MobileRequest request = new MobileRequest(type);
        request.merchant = this;
        return request;
    }

    /** A payment transaction of type for amount, rounded half up to cents. */
    public AimRequest newAimRequest(TransactionType type, BigDecimal amount) {
        if (type == null || amount == null) {
            throw new IllegalArgumentException("Transaction type and amount are required");
        }
        AimRequest request = new AimRequest();
        request.merchant = this;
        request.transactionType = type;
        // Half up to two places: 10.005 becomes 10.01 and 10.004 becomes 10.00.
        request.amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        return request;
    }

    /**
     * Appends the merchant authentication: the login id, then the session token when one is known
     * or else the password, then the device id.
     */
    public void appendAuthentication(StringBuilder xml) {
        // Each value comes from the session first, then the credentials. The session's own token
        // wins over the last token a reply carried.
        String loginId = authentication != null && authentication.loginId != null ? authentication.loginId
                : credentials != null ? credentials.loginId : null;
        String token = authentication != null && authentication.sessionToken != null
                ? authentication.sessionToken : sessionToken;
        String deviceId = authentication != null && authentication.deviceId != null ? authentication.deviceId
                : credentials != null ? credentials.deviceId : null;
        xml.append("<merchantAuthentication>");
        RequestContext.element(xml, "name", loginId);
        // A request carries either the token or the password, never both.
        if (token != null) {
            RequestContext.element(xml, "sessionToken", token);
        } else if (credentials != null) {
            RequestContext.element(xml, "password", credentials.credential);
        }
        RequestContext.element(xml, "mobileDeviceId", deviceId);
        xml.append("</merchantAuthentication>");
    }

    /**
     * Sends request and returns its result. A failed exchange does not throw: the result then
     * reports an error with code E00000.
     */
    public Object execute(RequestContext request) {
        // A request built without a client authenticates as this one.
        if (request.merchant == null) {
            request.merchant = this;
        }
        String reply;
        try {
            reply = post(request.toXml());
        } catch (IOException e) {
            reply = null;
        }
        Object result = request.createResult(reply);
        String token = null;
        if (result instanceof ReportingResult) {
            token = ((ReportingResult) result).sessionToken;
        } else if (result instanceof TransactionResult) {
            token = ((TransactionResult) result).getSessionToken();
        }
        // A reply without a token keeps the earlier one.
        if (token != null) {
            sessionToken = token;
        }
        return result;
    }

    /** Posts xml to the environment's endpoint and returns the reply body, whatever the status. */
    public String post(String xml) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(Environment2.local(environment.xmlUrl)).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // In milliseconds: the default 60 gives 60000.
            connection.setConnectTimeout(timeoutSeconds * 1000);
            connection.setReadTimeout(timeoutSeconds * 1000);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            byte[] body = xml.getBytes("UTF-8");
            // The fixed length must be the UTF-8 byte count written below, not the character count
            // of xml.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            // Error statuses return their body, so the service's error reply can still be parsed.
            // A status with no body at all throws instead.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Decoded only after every chunk is collected, so a multibyte character split
                // across two reads stays whole.
                return buffer.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including a failed write or read.
            connection.disconnect();
        }
    }
}
