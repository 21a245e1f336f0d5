package events;

/**
 * Event handed to the reader holder when a reader is ready to start: carries that reader's info.
 */
public final class ReaderEvent {
    public final Object readerInfo;

    public ReaderEvent(Object readerInfo) {
        // Any object is accepted; nothing here checks its type.
        this.readerInfo = readerInfo;
    }
}
