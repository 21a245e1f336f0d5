package app.io;

/**
 * Outcome of one audio read: its status (a ResultStatus), whether a reader signal was heard,
 * and the frames read (a List of byte[]) when it parsed.
 */
public final class RecordResult {
    public final int kind;
    /**
     * Holds a ResultStatus, but is typed Object, so readers must cast it.
     */
    public Object status;
    public boolean detected;
    public Object data;

    public RecordResult(int kind) {
        this.kind = kind;
    }
}
