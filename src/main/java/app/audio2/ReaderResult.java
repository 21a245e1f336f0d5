package app.audio2;

/**
 * Outcome of a reader request as passed to the listeners.
 */
public enum ReaderResult {
    /**
     * Renaming a constant changes what name() and valueOf() give.
     */
    SUCCESS,
    FAIL
}
