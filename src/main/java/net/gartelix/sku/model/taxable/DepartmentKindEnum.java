/*
 * Four department kinds, each paired with a capitalised label that getValue returns; for example,
 * SERVICES gives "Services".
 */
package net.gartelix.sku.model.taxable;

public enum DepartmentKindEnum {

    UNKNOWN("Unknown"),
    GENERAL("General"),
    GOODS("Goods"),
    SERVICES("Services");

    private final String value;

    private DepartmentKindEnum(String s) {
        value = s;
    }

    public String getValue() {
        return value;
    }
}
