package app.reader2;

import java.util.Hashtable;

import app.audio2.BatteryLevel;
import app.audio2.CardCallback;
import app.audio2.CheckCardMode;
import app.audio2.ContactlessResult;
import app.audio2.DataEvent;
import app.audio2.DeviceCallback;
import app.audio2.OutcomeResult;
import app.audio2.PinCallback;
import app.audio2.PinEntryResult;

/**
 * Passes one reader event to TerminalLink.listener on the main thread, turning the reader-side
 * value into the listener's enum of the same name (NONE is NO_CARD, WRONG_LENGTH is
 * WRONG_PIN_LENGTH). The id picks the callback.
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

    static <E extends Enum<E>> E byName(Class<E> type, Object value) {
        if (!(value instanceof Enum)) {
            return null;
        }
        String name = ((Enum) value).name();
        if (type == ContactlessResult.class && name.equals("NONE")) {
            name = "NO_CARD";
        } else if (type == DataEvent.class && name.equals("WRONG_LENGTH")) {
            name = "WRONG_PIN_LENGTH";
        }
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(name)) {
                return constant;
            }
        }
        return null;
    }

    @Override
    public final void run() {
        UiHost listener = TerminalLink.listener;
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
            case 7:
                listener.onBatteryLow(byName(BatteryLevel.class, value));
                return;
            case 8:
                listener.onCardModeRequest(byName(CheckCardMode.class, value));
                return;
            case 9:
                listener.onCardResult(byName(ContactlessResult.class, value), (Hashtable) data);
                return;
            case 10:
                listener.onDisplayText(byName(DeviceCallback.class, value));
                return;
            case 11:
                listener.onError(byName(app.audio2.ErrorCode.class, value), (String) data);
                return;
            case 12:
                listener.onInputResult(byName(PinEntryResult.class, value), (String) data);
                return;
            case 13:
                listener.onOutcome(byName(OutcomeResult.class, value));
                return;
            case 14:
                listener.onOutcomeMessage(byName(OutcomeResult.class, value), (String) data);
                return;
            case 15:
                listener.onPinEntryResult(byName(DataEvent.class, value), (Hashtable) data);
                return;
            case 16:
                listener.onPinEntrySource(byName(CardCallback.class, value));
                return;
            case 17:
                listener.onPrintResult(byName(PinCallback.class, value));
                return;
            default:
                listener.onSessionEnded();
                return;
        }
    }
}
