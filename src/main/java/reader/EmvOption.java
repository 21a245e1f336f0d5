package reader;

/**
 * EMV start options: normal, or with online processing forced (as EnumSwitchMaps uses them).
 */
public enum EmvOption {
    /**
     * There are two options only; the second also forces online processing.
     */
    START,
    START_WITH_FORCE_ONLINE
}
