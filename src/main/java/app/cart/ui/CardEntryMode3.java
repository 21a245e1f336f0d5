package app.cart.ui;

/**
 * Implemented by the activity that hosts the credit card fragment.
 */
public interface CardEntryMode3 {
}
