package terminal;

/**
 * The link mode in use by the terminal; NONE while no link is open.
 */
public final class ModeRegistry {
    private static LinkType mode = LinkType.NONE;

    private ModeRegistry() {
    }

    public static synchronized LinkType currentMode() {
        return mode;
    }

    public static synchronized void setMode(LinkType next) {
        // Null is stored as NONE, so currentMode never returns null.
        mode = next == null ? LinkType.NONE : next;
    }
}
