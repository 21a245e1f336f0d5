package platform;

/**
 * The platform the HTTP client runs on; current is the Android runtime.
 */
public class RuntimePlatform {
    public static final RuntimePlatform current = new RuntimePlatform();

    /** A throwable holding the caller's stack, kept to report a call that is never closed. */
    public Throwable captureStackTrace() {
        // Only created, never thrown; the message names the close call the caller owes.
        return new Throwable("response.body().close()");
    }
}
