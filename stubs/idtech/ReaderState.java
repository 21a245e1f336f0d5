package idtech;

/**
 * Stand-in for the ID TECH reader SDK: result of the reader's readiness check.
 */
public enum ReaderState {
    SUCCESS,
    NO_READER,
    SDK_BUSY,
    NO_CONFIG,
    NOT_CONNECTED
}
