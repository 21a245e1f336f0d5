package app.fendelio;

import java.util.Hashtable;

import app.audio.CardReadStatus;
import app.audio.CardReader;
import app.audio.EmvResult;

/**
 * Runnable posted to TerminalLink's UI handler that hands a reader result with its data to the
 * terminal listener: kind 25 a transaction result with its table, any other kind (28) the
 * result of a card read. The link's enums map to the listener's by constant name; a result the
 * listener has no constant for is passed as null.
 */
public final class PairTask implements Runnable {
    public final int kind;
    public final Enum result;
    public final Object data;

    public PairTask(app.reader2.CardResult result, String text, int kind) {
        this.kind = kind;
        this.result = result;
        this.data = text;
    }

    public PairTask(app.reader2.TransactionStatus result, Hashtable table, int kind) {
        this.kind = kind;
        this.result = result;
        this.data = table;
    }

    /**
     * Matches by name rather than by ordinal, so the two enums may order their constants
     * differently. A null value, or a name with no counterpart, gives null.
     */
    private static <E extends Enum<E>> E byName(Class<E> type, Enum value) {
        if (value == null) {
            return null;
        }
        for (E constant : type.getEnumConstants()) {
            if (constant.name().equals(value.name())) {
                return constant;
            }
        }
        return null;
    }

    @Override
    public final void run() {
        // With no session there is no one to tell, and the task is dropped.
        if (CardReader.session == null) {
            return;
        }
        switch (kind) {
            case 25:
                // Kind 25 must come from the TransactionStatus constructor. Neither constructor
                // checks kind against data, so text paired with kind 25 makes this cast throw
                // ClassCastException.
                CardReader.session.onEmvOutcome(byName(EmvResult.class, result), (Hashtable) data);
                return;
            default:
                // The listener takes a card result with a table only; the text has no place there.
                CardReader.session.onCardData(byName(CardReadStatus.class, result), null);
                return;
        }
    }
}
