package app.rest;

import app.platform.MethodChecker;

/**
 * The platform the REST client runs on, which tells default interface methods apart.
 */
public final class PlatformSupport {
    /**
     * Created once when the class loads and shared by all clients.
     */
    public static final MethodChecker platform = new MethodChecker();

    private PlatformSupport() {
    }
}
