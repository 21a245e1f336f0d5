package app.audio2;

/**
 * Status of the reader's serial link, as reported by the device controller.
 */
public enum ResultCode {
    /**
     * Renaming a constant changes what name() and valueOf() give.
     */
    OK,
    ERROR
}
