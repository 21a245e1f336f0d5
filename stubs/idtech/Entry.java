package idtech;

import app.util.IoRequest;
import listener.ReaderDispatcher;

/**
 * Stand-in for the ID TECH reader SDK: the reader entry that commands are sent through, with the
 * dispatcher of its events and the audio request its tasks use.
 */
public final class Entry {
    public ReaderDispatcher dispatcher;
    /** The reader this entry belongs to. */
    public IdTechReader owner;
    /** The audio request the reader's tasks run on. */
    public IoRequest request;
}
