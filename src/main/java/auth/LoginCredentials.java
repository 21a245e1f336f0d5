package auth;

import java.io.Serializable;

/**
 * The credentials a device logs in with: the login id, the secret of the kind authType names, and
 * the device id.
 */
public class LoginCredentials implements Serializable {
    private static final long serialVersionUID = 1L;

    public String loginId;
    public String credential;
    public String deviceId;
    public AuthType authType;

    /**
     * All fields start null and are filled after construction; nothing is checked here.
     */
    public LoginCredentials() {
    }
}
