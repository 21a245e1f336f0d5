package app.device;

/**
 * Whether a read starts at the first record or continues from the last.
 */
public enum ReadMode {
    /**
     * Read first record
     */
    READ_1ST,
    /**
     * Read next record
     */
    READ_NEXT
}
