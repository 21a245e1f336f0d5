package app.audio;

/**
 * Passes an APDU answer with its length to the terminal listener.
 */
public final class ApduResultRunnable implements Runnable {
    /**
     * The kind field is never read here; every instance reports to onKeyResult alike.
     */
    public final int kind;
    public final boolean success;
    public final String apdu;
    public final int length;

    public ApduResultRunnable(boolean success, String apdu, int length, int kind) {
        this.kind = kind;
        this.success = success;
        this.apdu = apdu;
        this.length = length;
    }

    @Override
    public final void run() {
        CardReader.session.onKeyResult(success, apdu, length);
    }
}
