package app.bluetooth;

/**
 * How the reader shows a prompt (as EnumSwitchMaps2 uses them).
 */
public enum DisplayTextMode {
    DISPLAY_ONLY,
    DISPLAY_WITH_CONFIRM_BUTTONS,
    DISPLAY_ONLY_WITHOUT_TIMEOUT
}
