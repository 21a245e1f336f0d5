/*
 * Maps seven stored session fields to fixed preference key strings.
 */
package app.allreceipts.login;

public enum ReceiptPrefKey {
	RETAILER_KEY("jp.star-m.allreceipts.retailer_key"),
	RETAILER_ID("jp.star-m.allreceipts.retailer_id"),
	DEVICE_ID("jp.star-m.allreceipts.device_id"),
	RETAILER_SESSION("jp.star-m.allreceipts.retailer_session"),
	DEVICE_SESSION("jp.star-m.allreceipts.device_session"),
	RETAILER_NAME("jp.star-m.allreceipts.retailer_name"),
	DEVICE_NAME("jp.star-m.allreceipts.device_name");

	/**
	 * This string, not the constant name, is encrypted into the stored preference name, so
	 * changing it leaves saved entries under the old name.
	 */
	private final String key;

	ReceiptPrefKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
