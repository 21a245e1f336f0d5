package printer;

/**
 * Told how a print job ended.
 */
public interface PrinterStatusListener {
    /**
     * Called once per job on the host's UI thread, and only when a host was given.
     */
    void onStatusChanged(PrinterResultCode printerResultCode);
}
