/*
 * A catalog kind with a single constant, UNKNOWN, whose getValue returns "Unknown".
 */
package net.gartelix.sku.model.taxable;

public enum CatalogKindEnum {
    UNKNOWN("Unknown");

    private final String value;

    private CatalogKindEnum(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }
}
