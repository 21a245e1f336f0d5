package app.callbacks;

/**
 * Implemented by the catalog list fragments whose list is redrawn from a posted task.
 */
public interface SkuItemsCallback {
}
