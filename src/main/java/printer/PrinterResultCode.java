package printer;

/**
 * How a print job ended: printed, or the step that failed.
 */
public enum PrinterResultCode {
    Success,
    ErrorOpenPort,
    /**
     * Begin: offline before writing. End: offline after writing. WritePort also covers empty
     * commands.
     */
    ErrorBeginCheckedBlock,
    ErrorEndCheckedBlock,
    ErrorReadPort,
    ErrorWritePort
}
