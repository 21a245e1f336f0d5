/*
 * An empty type with no fields or methods, adding nothing beyond Object.
 */
package net.gartelix.sku.model.json;

public class Resource{
}
