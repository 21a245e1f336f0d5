package net.gartelix.aim.emv;

/**
 * Result codes that the EMV screens send back to their ResultReceiver.
 */
public enum EmvResult {
    /**
     * getStatus gives the int result code sent to the ResultReceiver.
     */
    EMVERROR(2);

    private final int status;

    EmvResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
