/*
 * Names how a tax rate is applied, standard or compound; Tax writes the constant name to a Parcel,
 * not this label.
 */
package net.gartelix.sku.model.app;

public enum TaxRateMethodEnum {
    STANDARD("Standard"),
    COMPOUND("Compound");

    private final String value;

    TaxRateMethodEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
