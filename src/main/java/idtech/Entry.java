package idtech;

import listener.ReaderDispatcher;

/**
 * The reader entry that commands are sent through, with the dispatcher of its events.
 */
public final class Entry {
    public ReaderDispatcher dispatcher;
}
