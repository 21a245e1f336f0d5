package listener;

import idtech.IdTechReader;
import idtech.ReaderState;

/**
 * Sends the events of an ID TECH reader to its holder: the reader's state, the swiper that
 * drives it, the info of the reader found and whether a connect is under way.
 */
public final class ReaderDispatcher {
    public IdTechReader holder;
    public Object swiper;
    public Object readerInfo;
    public boolean connecting;

    /** The first of the given states that applies to the reader, SUCCESS when none does. */
    public final ReaderState checkReady(ReaderState... checks) {
        return holder.checkState(checks);
    }
}
