package app.listeners;

/**
 * Marks a listener of a list screen's item actions.
 */
public interface ItemActionListener {
}
