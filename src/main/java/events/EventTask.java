package events;

import java.util.Hashtable;

import app.audio.CardReadStatus;
import app.audio.CardReader;
import app.audio.ErrorCode;

/**
 * Carries a reader result with its value to the terminal listener on the reader's handler:
 * code 18 a card read result with its data, code 23 an error with its message.
 */
public final class EventTask implements Runnable {
    public final Object result;
    public final Object value;
    public final int code;

    public EventTask(Object result, Object value, int code) {
        this.result = result;
        this.value = value;
        this.code = code;
    }

    @Override
    public final void run() {
        // Codes other than 18 and 23 throw, so each new event needs its own case.
        switch (code) {
            case 18:
                // value must be a Hashtable for 18 and a String for 23; another type fails with
                // ClassCastException on the handler.
                CardReader.session.onCardData((CardReadStatus) result, (Hashtable) value);
                return;
            case 23:
                CardReader.session.onErrorCode((ErrorCode) result, (String) value);
                return;
            default:
                throw new IllegalArgumentException("Unknown event code " + code);
        }
    }
}
