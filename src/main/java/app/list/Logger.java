package app.list;

/**
 * Told when a row of a reader list is checked or selected.
 */
public interface Logger {
    /**
     * checked is the new state of that row's EMV box.
     */
    void onItemChecked(int position, boolean checked);

    void onItemSelected(int position);
}
