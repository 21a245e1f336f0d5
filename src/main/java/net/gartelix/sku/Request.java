package net.gartelix.sku;

/**
 * Marker interface for request types.
 */
public interface Request {
}
