package info;

/**
 * The device a mobile login is made from: its Android id, the network it uses, a label and the
 * user agent text.
 */
public final class DeviceInfo {
    public String androidId;
    public String deviceNetworkInfo;
    public String label;
    public String userAgent;

    /**
     * All fields are null until set.
     */
    public DeviceInfo() {
    }
}
