package app.function;

/**
 * A function of no arguments.
 */
public interface Alignment {
    /**
     * The result is untyped, so callers cast it to the type they expect.
     */
    Object invoke();
}
