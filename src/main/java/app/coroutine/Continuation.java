package app.coroutine;

/**
 * A suspended computation that is resumed with a result (a value or a failure).
 */
public interface Continuation {
    /**
     * result is either a plain value or a Failure wrapping a throwable.
     */
    void resumeWith(Object result);
}
