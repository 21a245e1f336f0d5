package app.recycler;

/**
 * Swipe and drag settings of a list: the allowed drag and swipe directions (bit masks) and the
 * highest auto-scroll speed, -1 while unset.
 */
public abstract class ItemTouchCallback {
    public int dragFlags;
    public int swipeFlags;
    /**
     * -1 marks the speed as unset. Any other value is the limit.
     */
    public int maxScrollSpeed = -1;

    public ItemTouchCallback() {
    }
}
