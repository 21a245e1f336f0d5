package app.bluetooth;

/**
 * How an EMV transaction is started: normally, or with online processing forced.
 */
public enum StartMode {
    START,
    /**
     * Same start, but online processing is forced.
     */
    START_WITH_FORCE_ONLINE
}
