package app.pos;

/**
 * Result of loading the native POS and serial-port libraries (as EnumSwitchMap uses them).
 */
public enum LibraryStatus {
    /**
     * Only OK means both libraries loaded; each error value names the library that failed.
     */
    OK,
    POS_LIB_ERROR,
    POS_LIB_NOT_FOUND,
    SERIAL_PORT_LIB_ERROR,
    SERIAL_PORT_LIB_NOT_FOUND
}
