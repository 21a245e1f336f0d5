package app.cart.ui;

/**
 * Implemented by the activity that is told when all sale items were refreshed.
 */
public interface CardData {
}
