package timeout;

import java.util.concurrent.TimeUnit;

/**
 * How long idle connections are kept, as a duration in a unit.
 */
public final class TimeoutConfig {
    public final long keepAliveMillis;

    public TimeoutConfig(long duration, TimeUnit unit) {
        // Zero or negative durations throw; a positive one is stored in milliseconds, e.g. 5
        // minutes becomes 300000.
        if (duration <= 0) {
            throw new IllegalArgumentException("keepAliveDuration <= 0: " + duration);
        }
        this.keepAliveMillis = unit.toMillis(duration);
    }
}
