package app.handler;

import app.printer.IdTechSwiper;
import idtech.Entry;

/**
 * Ends a swipe that got no card in time: the entry's swiper is aborted, which reports the timeout
 * unless a result came in first.
 */
public final class TimeoutTask implements Runnable {
    public final Entry entry;
    public final double seconds;

    public TimeoutTask(Entry entry, double seconds) {
        this.entry = entry;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        // With no dispatcher, or a swiper of another type, the timeout does nothing.
        if (entry.dispatcher != null && entry.dispatcher.swiper instanceof IdTechSwiper) {
            ((IdTechSwiper) entry.dispatcher.swiper).abort();
        }
    }
}
