package terminal;

import java.util.Hashtable;

/**
 * Stand-in for the terminal's serial port board with its GPIO expander. The board is not part
 * of a phone, so the pins only keep the values written to them.
 */
public final class SerialPort {
    /** Pin levels of the board's GPIO expander. */
    public static final class Gpio {
        private final Hashtable levels = new Hashtable();

        public final void configure(int pin, int value) {
            levels.put(pin, value);
        }

        public final int read(int pin) {
            Object value = levels.get(pin);
            return value == null ? 0 : (Integer) value;
        }
    }

    public final Gpio gpio = new Gpio();

    public SerialPort() {
    }
}
