package listeners;

/**
 * Told when the user asks to load a list again after a failure.
 */
public interface ItemActionListener {
    /**
     * Carries no arguments, so the listener must know which list to reload.
     */
    void onRetryRequested();
}
