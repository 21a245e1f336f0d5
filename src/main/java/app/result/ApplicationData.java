package app.result;

/**
 * The marker a lazy value holds until it is first computed.
 */
public final class ApplicationData {
    public static final ApplicationData INSTANCE = new ApplicationData();

    /**
     * Private, so INSTANCE is the only marker and can be compared with ==.
     */
    private ApplicationData() {
    }
}
