package idtech;

/**
 * Result of the reader's readiness check.
 */
public enum ReaderState {
    SUCCESS,
    NO_READER,
    SDK_BUSY,
    NO_CONFIG,
    NOT_CONNECTED
}
