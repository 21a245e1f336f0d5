/*
 * Lists the two sale price types, each with a display label from getValue() that differs from the
 * constant name.
 */
package net.gartelix.sku.model.app;

public enum SalePriceTypeEnum {
    RETAIL("Retail"),
    WHOLE_SALE("Wholesale");

    private final String value;

    SalePriceTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
