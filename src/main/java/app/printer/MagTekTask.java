package app.printer;

/**
 * Work for the MagTek swiper on the main thread: kind 0 opens the reader, kind 1 takes the
 * result of the last command (it registers itself as the swiper's command runnable).
 */
public final class MagTekTask implements Runnable {
    public final MagTekSwiper swiper;
    public final int kind;

    public MagTekTask(MagTekSwiper swiper, int kind) {
        this.swiper = swiper;
        this.kind = kind;
        // Registering in the constructor lets the swiper find this runnable for later commands.
        if (kind == 1) {
            swiper.commandRunnable = this;
        }
    }

    @Override
    public final void run() {
        if (kind == 0) {
            swiper.reader.openDevice();
            return;
        }
        String result = swiper.result;
        // A missing result becomes an empty firmware string, never null.
        swiper.firmware = result == null ? "" : result;
        if (result != null && result.startsWith("Error:") && swiper.listener != null) {
            // The listener gets the text after the prefix, e.g. "Error:timeout" gives "timeout".
            swiper.listener.onError(result.substring("Error:".length()));
        }
    }
}
