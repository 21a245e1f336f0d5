package net.gartelix.sku;

/**
 * Environment of the SKU catalog service.
 */
public enum SkuEnvironment {
    /**
     * The only constant, so this enum never selects anything other than production.
     */
    PRODUCTION
}
