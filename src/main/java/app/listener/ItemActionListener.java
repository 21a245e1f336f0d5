package app.listener;

/**
 * Told when the action button of a list screen is pressed.
 */
public interface ItemActionListener {
    /**
     * Called with no arguments, so it is not told which item was acted on.
     */
    void onAction();
}
