package app.audio;

/**
 * Passes a KSN with a length, a data string and a flag to the terminal listener (ATR, or key
 * data with its length).
 */
public final class AtrResultRunnable implements Runnable {
    public final int length;
    public final int kind;
    public final String ksn;
    public final String data;
    public final boolean flag;

    public AtrResultRunnable(int length, int kind, String ksn, String data, boolean flag) {
        this.length = length;
        this.kind = kind;
        this.ksn = ksn;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // The listener takes the KSN first and the length second, which differs from the
        // constructor's argument order.
        CardReader.session.onDetail(ksn, length, data, flag);
    }
}
