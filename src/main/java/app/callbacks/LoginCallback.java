package app.callbacks;

/**
 * Marks the retained fragment that receives the login results.
 */
public interface LoginCallback {
}
