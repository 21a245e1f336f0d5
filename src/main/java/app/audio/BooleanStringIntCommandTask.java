package app.audio;

/**
 * Passes a key answer (success, hex data, data length) to the audio reader's listener.
 */
public final class BooleanStringIntCommandTask implements Runnable {
    public final int kind;
    public final boolean success;
    public final String data;
    public final int length;

    public BooleanStringIntCommandTask(boolean success, String data, int length, int kind) {
        this.kind = kind;
        this.success = success;
        this.data = data;
        this.length = length;
    }

    @Override
    public final void run() {
        // The kind field is never read; every instance reports to onKeyResult.
        CardReader.session.onKeyResult(success, data, length);
    }
}
