package terminal;

/**
 * The link mode a terminal runs on; NONE while no link is open.
 */
public enum LinkType {
    /**
     * Default for a terminal's link and for ModeRegistry until a link opens.
     */
    NONE,
    BLUETOOTH_2,
    BLUETOOTH_4,
    SERIAL
}
