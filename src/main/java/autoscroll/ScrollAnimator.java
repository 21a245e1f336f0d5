package autoscroll;

/**
 * Ramp of an edge auto-scroll: it ramps up from startTime, and after stopTime ramps down over
 * rampDownDuration from stopValue. valueAt gives the ramp value (0..1) at a time.
 */
public final class ScrollAnimator {
    public int rampUpDuration = 500;
    public int rampDownDuration = 500;
    public long startTime = Long.MIN_VALUE;
    /**
     * A negative stopTime means no stop is set, so the ramp-up branch applies.
     */
    public long stopTime = -1L;
    public long lastDeltaTime;
    public float stopValue;
    /** Scroll speed in pixels per millisecond; its sign is the direction. */
    public float targetVelocity;

    public final float valueAt(long now) {
        if (now < startTime) {
            return 0.0f;
        }
        if (stopTime < 0 || now < stopTime) {
            long elapsed = now - startTime;
            // Ramp-up tops out at 0.5. With 500 ms, 250 ms after start gives 0.5 * 0.5 = 0.25.
            return 0.5f * Math.max(0.0f, Math.min(1.0f, elapsed / (float) rampUpDuration));
        }
        long elapsed = now - stopTime;
        return 1.0f - stopValue + stopValue * Math.max(0.0f, Math.min(1.0f, elapsed / (float) rampDownDuration));
    }
}
