package app.bluetooth;

/**
 * Link settings that depend on the connected reader: its firmware version, and whether a timed
 * out command is resent only once.
 */
public final class CommLinkManager {
    /**
     * Starts empty rather than null, so string calls on it need no null check.
     */
    public static String firmwareVersion = "";
    public static boolean singleRetry;

    private CommLinkManager() {
    }
}
