package mode;

/**
 * Device class the gateway client reports for a transaction; a client without one sends none.
 */
public enum ClientMode {
    WIRELESS_POS("wirelessPOS");

    /**
     * The text sent for this mode, here wirelessPOS.
     */
    public final String value;

    ClientMode(String value) {
        this.value = value;
    }
}
