/*
 * Three item kinds, each carrying a capitalised label that getValue returns; for example, ORDERED
 * gives "Ordered".
 */
package net.gartelix.sku.model.taxable;

public enum  CatalogItemKindEnum {
    STOCKED("Stocked"),
    ORDERED("Ordered"),
    DISCONTINUED("Discontinued");

    private final String value;

    private CatalogItemKindEnum(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }
}
