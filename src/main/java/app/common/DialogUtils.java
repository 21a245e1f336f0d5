package app.common;

import app.audio2.ContactlessResult;
import app.coroutine.Continuation;
import app.reader2.CardReadResult;
import app.result.Failure;

/**
 * Helpers of the reader tasks: card read results in the listener's terms, and resuming a
 * suspended call with a failure.
 */
public abstract class DialogUtils {
    /**
     * The listener's name for a card read result; no response counts as no card and a track-2-only
     * swipe as a magnetic read.
     */
    public static ContactlessResult toContactless(CardReadResult result) {
        if (result == null) {
            // Null maps to null, not to NO_CARD.
            return null;
        }
        switch (result) {
            case NONE:
            case NO_RESPONSE:
                return ContactlessResult.NO_CARD;
            case TRACK2_ONLY:
                return ContactlessResult.MCR;
            default:
                // Every other constant must exist by the same name in ContactlessResult, or
                // valueOf throws IllegalArgumentException.
                return ContactlessResult.valueOf(result.name());
        }
    }

    /** The continuation to resume; there is no dispatcher in between. */
    public static Continuation intercepted(Continuation continuation) {
        return continuation;
    }

    /** The result value of a call that failed with t. */
    public static Object resultFailure(Throwable t) {
        // Returned, not thrown: the caller resumes a continuation with this value.
        return new Failure(t);
    }
}
