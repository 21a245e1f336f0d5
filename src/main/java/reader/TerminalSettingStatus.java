package reader;

/**
 * Outcome of reading or writing a terminal setting (TLV) on the reader (as EnumSwitchMaps uses
 * them).
 */
public enum TerminalSettingStatus {
    /**
     * Name lookups compare constant names exactly, so keep every name spelled as it stands.
     */
    SUCCESS,
    TAG_NOT_FOUND,
    INVALID_LENGTH,
    INVALID_TLV_FORMAT,
    BOOTLOADER_NOT_SUPPORTED,
    TAG_NOT_ALLOWED_TO_ACCESS,
    USER_DEFINED_DATA_NOT_ENALBLED,
    TAG_NOT_WRITTEN_CORRECTLY,
    INVALID_VALUE
}
