package app.audio;

/**
 * Passes a string list to the terminal listener: 0 options, 1 choice list.
 */
public final class StringArrayRunnable implements Runnable {
    public final int kind;
    public final String[] values;

    public StringArrayRunnable(String[] values, int kind) {
        this.kind = kind;
        this.values = values;
    }

    @Override
    public final void run() {
        // Any kind other than 0 goes to onValues; unlike ArrayTask, options here are kind 0.
        if (kind == 0) {
            CardReader.session.onOptions(values);
        } else {
            CardReader.session.onValues(values);
        }
    }
}
