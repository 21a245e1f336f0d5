package widget;

/**
 * A view with a numbered display state (0 is its initial state).
 */
public interface StatefulView {
    /**
     * State numbers are the implementation's own; 0 is always the starting state.
     */
    void setState(int state);
}
