package listener;

import app.printer.IdTechSwiper;
import idtech.IdTechReader;
import idtech.ReaderState;

/**
 * Sends the events of an ID TECH reader to its holder: the swiper that owns the reader and its
 * configuration, the swiper that drives it, the info of the reader found and whether a connect
 * is under way.
 */
public final class ReaderDispatcher {
    public IdTechSwiper holder;
    public Object swiper;
    public Object readerInfo;
    public boolean connecting;

    /**
     * The first of the given states that applies to the holder's reader, SUCCESS when none does;
     * without a reader, NO_READER.
     */
    public final ReaderState checkReady(ReaderState... checks) {
        // holder must be set before this is called; only a missing reader is handled.
        IdTechReader reader = holder.reader;
        if (reader == null) {
            return ReaderState.NO_READER;
        }
        return reader.checkState(checks);
    }
}
