package signal;

/**
 * Told when a running transition or request is cancelled.
 */
public interface CancelListener {
    /**
     * Takes no arguments, so a listener must know what it was registered for.
     */
    void onCancel();
}
