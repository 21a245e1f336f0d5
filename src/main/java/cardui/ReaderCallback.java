package cardui;

/**
 * Connection events of the card reader as the card screen handles them.
 */
public interface ReaderCallback {
    /**
     * Connect, disconnect and timeout each arrive as their own call.
     */
    void onReaderConnected();

    void onReaderDisconnected();

    /** The reader waited for a card too long. */
    void onReaderTimeout();
}
