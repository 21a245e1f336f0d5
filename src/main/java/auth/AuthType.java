package auth;

/**
 * How a login proves the merchant's identity.
 */
public enum AuthType {
    /**
     * The only kind; with it, LoginCredentials.credential holds a password.
     */
    PASSWORD
}
