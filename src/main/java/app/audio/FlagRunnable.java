package app.audio;

/**
 * Passes one flag event to the terminal listener on the handler's thread: 0 online switch, 1
 * power change, 2 beep, 4 custom response.
 */
public final class FlagRunnable implements Runnable {
    public final int kind;
    public final boolean flag;

    public FlagRunnable(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CardReader.session.onEnabledChanged(flag);
                return;
            case 1:
                CardReader.session.onPowerChanged(flag);
                return;
            case 2:
                // A beep event reaches the listener as onToggle.
                CardReader.session.onToggle(flag);
                return;
            // Kind 4, and any other unlisted kind including 3, goes to onCompleted.
            default:
                CardReader.session.onCompleted(flag);
                return;
        }
    }
}
