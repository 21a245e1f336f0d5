/*
 * Parses a name into a connection kind; a null or unmatched name yields USB.
 */
package app.settings;

public enum ConnectionType {

    USB, BLUETOOTH, EATHERNET, NETWORK;

    public static ConnectionType convertConnectionType(String str) {
        try {
            return valueOf(str);
        } catch (Exception e) {
            return USB;
        }
    }
}
