package app.audio;

/**
 * Passes a string list from the reader link to the terminal listener: 2 application list, 3 menu
 * items.
 */
public final class ArrayTask implements Runnable {
    public final int kind;
    public final String[] items;

    public ArrayTask(String[] items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public final void run() {
        // Any kind other than 2 goes to onValues, not only kind 3.
        if (kind == 2) {
            CardReader.session.onOptions(items);
        } else {
            CardReader.session.onValues(items);
        }
    }
}
