package screens;

/**
 * Implemented by the host activity of ShoppingCartFragment; attaching to any other context fails.
 */
public interface ApduFrame {
}
