package app.cart.ui;

/**
 * Implemented by the activity that hosts CreditCardFragment, so the fragment can reach back to it.
 */
public interface CardCallback {
}
