package qrdecoder;

/**
 * Data modes of a QR symbol segment.
 */
public enum QrMode {
    /**
     * Declaration order fixes each constant's ordinal, so add new modes only at the end.
     */
    NUMERIC,
    ALPHANUMERIC,
    BYTE,
    KANJI
}
