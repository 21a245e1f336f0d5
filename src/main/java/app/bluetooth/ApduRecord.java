package app.bluetooth;

/**
 * One APDU exchange with the card: the command sent and the response read back.
 */
public final class ApduRecord {
    /**
     * Both fields start as null until an exchange sets them.
     */
    public String command;
    public String response;
}
