package app.handler;

import idtech.Entry;

/**
 * A swipe request of the ID TECH reader: the reader entry and the swiper (handler) that reports
 * to the screen.
 */
public final class TransactionHandler {
    public Entry entry;
    /**
     * Declared as Object, so users cast it to the swiper type.
     */
    public Object handler;
}
