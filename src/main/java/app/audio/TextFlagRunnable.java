package app.audio;

/**
 * Passes a text with a flag to the terminal listener: 1 display text, 2 notice.
 */
public final class TextFlagRunnable implements Runnable {
    public final int kind;
    public final String text;
    public final boolean flag;

    public TextFlagRunnable(int kind, String text, boolean flag) {
        this.kind = kind;
        this.text = text;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Only kind 1 is display text; 2 and every other value reach onUpdateResult.
        if (kind == 1) {
            CardReader.session.onDataReceived(text, flag);
        } else {
            CardReader.session.onUpdateResult(text, flag);
        }
    }
}
