package net.gartelix.sku;

/**
 * Environment of the SKU catalog service.
 */
public enum d_2 {
    PRODUCTION
}
