/*
 * Names the four kinds of tax rate, each paired with a display label returned by getValue().
 */
package net.gartelix.sku.model.app;

public enum TaxRateKindEnum {
    FEDERAL("Federal"),
    STATE("State"),
    MUNICIPAL("Municipal"),
    DUTY("Duty");

    private final String value;

    TaxRateKindEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
