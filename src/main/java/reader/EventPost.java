package reader;

import app.audio2.CardCallback;
import app.audio2.DataEvent;
import app.audio2.DeviceCallback;
import app.audio2.PinCallback;
import app.reader2.UiHost;
import common.CallbackAdapter;
import terminal.TerminalDevice;

/**
 * One terminal event, run on the terminal's handler: it goes to the listener the terminal's
 * callback was made for (CallbackAdapter.owner), as that listener's value of the same name. Event
 * 3 is a display message, 5 the PIN entry source, 7 a print result and 9 a PIN entry result.
 */
public final class EventPost implements Runnable {
    public final TerminalDevice terminal;
    public final int event;
    public final Object value;

    public EventPost(TerminalDevice terminal, int event, Object value) {
        this.terminal = terminal;
        this.event = event;
        this.value = value;
    }

    /**
     * Maps an enum value to the constant with the same name in another enum type. Returns null
     * when value is not an enum or when type has no constant of that name.
     */
    static <E extends Enum<E>> E byName(Class<E> type, Object value) {
        if (!(value instanceof Enum)) {
            return null;
        }
        String name = ((Enum) value).name();
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return null;
    }

    @Override
    public final void run() {
        // An event is dropped silently when the terminal callback is not a CallbackAdapter or its
        // owner is not a UiHost.
        if (!(terminal.callback instanceof CallbackAdapter)) {
            return;
        }
        Object owner = ((CallbackAdapter) terminal.callback).owner;
        if (!(owner instanceof UiHost)) {
            return;
        }
        UiHost listener = (UiHost) owner;
        switch (event) {
            case 3:
                listener.onDisplayText(byName(DeviceCallback.class, value));
                return;
            case 5:
                listener.onPinEntrySource(byName(CardCallback.class, value));
                return;
            case 7:
                listener.onPrintResult(byName(PinCallback.class, value));
                return;
            case 9:
                // A PIN entry result is always delivered with a null second argument.
                listener.onPinEntryResult(byName(DataEvent.class, value), null);
                return;
            // Any other event number is ignored.
            default:
                return;
        }
    }
}
