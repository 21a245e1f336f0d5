package cardui;

/**
 * Told the button a dialog of the card screen was closed with.
 */
public interface AlertListener {
    /**
     * requestCode tells which dialog closed, and resultCode the button.
     */
    void onAlertResult(int requestCode, int resultCode);
}
