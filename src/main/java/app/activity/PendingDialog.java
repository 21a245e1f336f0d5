package app.activity;

/**
 * A dialog request kept in DialogQueueFragment.pendingActions while the queue host is paused,
 * replayed when it resumes. kind: 0 message, 3 two-button message, 4 close the message dialog,
 * 5 swiper message, 7 close the swiper message.
 */
public final class PendingDialog {
    public int kind;
    /** The id the dialog reports its result under. */
    public int code;
    public int icon;
    public String title;
    public String message;
    /** Text of the single button of a message dialog, or the positive button of kind 3. */
    public String positiveText;
    /**
     * Text of the negative button of kind 3.
     */
    public String negativeText;
    public String headerTitle;
    public String actionButtonTitle;

    /**
     * Every field starts as 0 or null and is set one by one after construction.
     */
    public PendingDialog() {
    }
}
