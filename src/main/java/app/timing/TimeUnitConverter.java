package app.timing;

import java.util.concurrent.TimeUnit;

/**
 * Timeouts for the HTTP client.
 */
public final class TimeUnitConverter {
    private TimeUnitConverter() {}

    /** One unit of the given time unit, in milliseconds. */
    public static int timeoutFor(TimeUnit unit) {
        // SECONDS gives 1000; units finer than a millisecond give 0.
        long millis = unit.toMillis(1);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("timeout too large.");
        }
        return (int) millis;
    }
}
