package net.gartelix.aim.emv;

/**
 * Link state shared by the EMV screens: the transport in use and how far the connection got.
 */
public final class CardEntryMode3 {
    /**
     * Null until a connection picks a transport; connectReader sets it to Bluetooth.
     */
    public static ConnectionType mode;
    /** No reader connection has started when the app starts. */
    public static ConnectionState connectionState = ConnectionState.CONNECTION_NOT_STARTED;
}
