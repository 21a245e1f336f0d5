package app.logging;

/**
 * How much of each HTTP exchange the logging interceptor writes: nothing, or the bodies too.
 */
public enum LogLevel {
    /**
     * NONE still logs the request and status lines; only a null level logs nothing.
     */
    NONE,
    BODY
}
