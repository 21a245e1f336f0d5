package app.bluetooth;

/**
 * Stand-in for the GPIO pins of a terminal with a built-in reader; a phone has none.
 */
public final class GpioAccess {
    public GpioAccess() {
    }
}
