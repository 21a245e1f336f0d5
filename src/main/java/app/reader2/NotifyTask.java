package app.reader2;

import app.adapter.DelegatingAdapter;
import app.audio2.CardCallback;
import app.audio2.PinCallback;
import app.audio2.PosDeviceController;

/**
 * Passes one reader event on, on the main thread. The connection and status events (ids 0 to 6
 * and 18) go to TerminalLink.listener, whose adapter hands them to its controller; the others go
 * straight to the app listener of the controller the adapter wraps, turned into its enum of the
 * same name.
 */
public final class NotifyTask implements Runnable {
    public final int id;
    public final Object value;
    public final Object data;

    public NotifyTask(int id, Object value, Object data) {
        this.id = id;
        this.value = value;
        this.data = data;
    }

    /** The constant of type with the same name as value (WRONG_LENGTH is WRONG_PIN_LENGTH), or null. */
    static <E extends Enum<E>> E byName(Class<E> type, Object value) {
        // A null value or a non-enum value gives null.
        if (!(value instanceof Enum)) {
            return null;
        }
        String name = ((Enum) value).name();
        // Only PinStatus gets this renaming. For any other type, a name it lacks gives null.
        if (type == PinStatus.class && name.equals("WRONG_LENGTH")) {
            name = "WRONG_PIN_LENGTH";
        }
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return null;
    }

    /**
     * TerminalLink.listener must be a DelegatingAdapter whose target is a PosDeviceController.
     */
    static PosDeviceController controller() {
        return (PosDeviceController) ((DelegatingAdapter) TerminalLink.listener).target;
    }

    @Override
    public final void run() {
        UiHost listener = TerminalLink.listener;
        // If the listener was removed before the task ran, the event is dropped.
        if (listener == null) {
            return;
        }
        switch (id) {
            case 0:
                listener.onWaitingForCard();
                return;
            case 1:
                listener.onStatusMessage((String) value);
                return;
            case 2:
                // value must be a non-null Boolean. A null value throws when it is unboxed.
                listener.onPowerState((Boolean) value);
                return;
            case 3:
                listener.onEncryptionResult((Boolean) value);
                return;
            case 4:
                listener.onCommandResult((String) value);
                return;
            case 5:
                listener.onConnected();
                return;
            case 6:
                listener.onDisconnected();
                return;
            case 16:
                // An enum name that CardCallback lacks is passed on as null.
                controller().listener.onReaderType(byName(CardCallback.class, value));
                return;
            case 17:
                controller().listener.onProgressStatus(byName(PinCallback.class, value));
                return;
            case 18:
                listener.onSessionEnded();
                return;
            case 19:
                // value must be a non-null Integer.
                controller().listener.onProgress((Integer) value, false);
                return;
            // Ids 7 to 15 and any other unlisted id are ignored.
            default:
                return;
        }
    }
}
