package app.cart.ui;

/**
 * Implemented by the host activity of the purchase screen; the fragment keeps it as its callbacks.
 */
public interface ApplicationData {
}
