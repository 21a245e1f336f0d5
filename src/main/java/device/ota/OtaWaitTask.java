package device.ota;

/**
 * An OTA step that waits for the reader; told when the wait ran out with no answer.
 */
public interface OtaWaitTask {
    /**
     * Runs when the wait for the reader ends with no answer.
     */
    void onTimeout();
}
