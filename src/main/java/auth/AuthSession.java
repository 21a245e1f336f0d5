package auth;

import java.io.Serializable;

/**
 * A logged-in session: the merchant login id, the session token the gateway issued and the device
 * it was issued to. Requests carry it in place of the password once a token is known.
 */
public class AuthSession implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String loginId;
    public final String sessionToken;
    public final String deviceId;

    /**
     * The constructor does no checks; create is the path that rejects a missing login id or token.
     */
    public AuthSession(String loginId, String sessionToken, String deviceId) {
        this.loginId = loginId;
        this.sessionToken = sessionToken;
        this.deviceId = deviceId;
    }

    /**
     * A session for loginId with sessionToken. Throws IllegalArgumentException when the login id or
     * the token is null or empty.
     */
    public static AuthSession create(String loginId, String sessionToken, String deviceId) {
        if (loginId == null || loginId.length() == 0) {
            throw new IllegalArgumentException("Login id cannot be empty");
        }
        // deviceId is not checked and may be null or empty.
        if (sessionToken == null || sessionToken.length() == 0) {
            throw new IllegalArgumentException("Session token cannot be empty");
        }
        return new AuthSession(loginId, sessionToken, deviceId);
    }
}
