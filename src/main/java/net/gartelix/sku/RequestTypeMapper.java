/*
 * Declares an empty abstract class; subclasses inherit no fields or methods from it.
 */
package net.gartelix.sku;

public abstract class RequestTypeMapper {
}
