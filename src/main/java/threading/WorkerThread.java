package threading;

import app.printer.MagTekSwiper;

/**
 * Background thread of the reader tasks, chosen by id. Id 2 starts a MagTek card read off the
 * main thread: the reader state is reset, the device opened, and the state reset again.
 */
public final class WorkerThread extends Thread {
    public final int id;
    public final MagTekSwiper swiper;

    public WorkerThread(int id, MagTekSwiper swiper) {
        // The id in the name tells worker threads apart.
        super("reader-worker-" + id);
        this.id = id;
        this.swiper = swiper;
    }

    @Override
    public void run() {
        switch (id) {
            case 2:
                swiper.reader.resetState();
                swiper.reader.openDevice();
                // The state is reset both before and after opening the device; other ids do
                // nothing.
                swiper.reader.resetState();
                return;
            default:
                return;
        }
    }
}
