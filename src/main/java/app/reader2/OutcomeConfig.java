package app.reader2;

/**
 * Outcome of reading or writing a terminal setting (TLV) on the reader (as CommandTask,
 * EmvDataUtils, ResponseHandler, TerminalLink use them).
 */
public enum OutcomeConfig {
    SUCCESS,
    TAG_NOT_FOUND,
    LENGTH_INCORRECT,
    TLV_INCORRECT,
    TAG_INCORRECT,
    BOOTLOADER_NOT_SUPPORT,
    TAG_NOT_ALLOWED_TO_CHANGE,
    /**
     * ResultConverter matches this with OutcomeResult by name, so the spelling must stay exactly
     * as it is or the conversion gives null.
     */
    USER_DEFINED_DATA_NOT_ENALBLED,
    TAG_NOT_WRITTEN_CORRECTLY
}
