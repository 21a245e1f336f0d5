package screens;

/**
 * Implemented by the host activity of the cart totals panel.
 */
public interface HexCodec {
}
