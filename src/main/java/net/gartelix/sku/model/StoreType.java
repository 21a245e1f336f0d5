package net.gartelix.sku.model;

/**
 * This class represents a model version of the StoreType object received from the Swagger API
 */

public class StoreType extends EntityType {
}
