package cloud;

/**
 * The saved credentials of the cloud receipt service, each under its preference key.
 */
public enum ReceiptPrefKey {
    RETAILER_ID("retailerId"),
    RETAILER_KEY("retailerKey"),
    RETAILER_NAME("retailerName"),
    RETAILER_SESSION("retailerSession"),
    DEVICE_ID("deviceId"),
    DEVICE_NAME("deviceName"),
    DEVICE_SESSION("deviceSession");

    private final String key;

    ReceiptPrefKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
