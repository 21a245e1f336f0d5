package idtech;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import app.handler.TimeoutTask;
import app.io.AudioIoContext;
import app.printer.IdTechSwiper;
import app.util.IoRequest;
import audio.task.AudioTask;
import cardreader.BluetoothReaderStandIn;
import events.ReaderEvent;
import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import taskqueue.TaskQueue;

/**
 * Stand-in for the ID TECH reader SDK and its audio-jack reader, a device. The SDK watches the headset jack: while
 * the reader is plugged in (inJack, with the system's headset plug broadcast) it is attached and reported to the
 * swiper as ready, and its removal as a disconnect. A swipe that the app starts (SwipeTask) waits for a card swiped
 * through the reader (swipe) and hands the card's tracks to the swiper. With no reader plugged in, the readiness
 * check reports NO_READER and no swipe is started.
 */
public final class IdTechReader {
    /** True while the ID TECH reader, and not some other plug, is in the headset jack. */
    public static volatile boolean inJack;
    /** True while a swipe waits for a card. */
    public static volatile boolean reading;
    /** Cards swiped through the reader while a swipe waits, as the tracks that the reader reads. */
    private static final LinkedBlockingQueue<String> swipes = new LinkedBlockingQueue<String>();

    /**
     * A card swiped through the reader in the jack: its tracks from the number, the expiry (MM/YY) and the holder's
     * name. False when no swipe waits for it (the reader reads nothing then).
     */
    public static boolean swipe(String number, String expiry, String name) {
        if (!inJack || !reading) {
            return false;
        }
        String[] tracks = BluetoothReaderStandIn.tracks(number, expiry, name);
        return swipes.offer(tracks[0] + tracks[1]);
    }

    /** Waits, until the swipe is cancelled, for a card; its tracks, or null. */
    public static String awaitSwipe(AudioTask swipe) {
        reading = true;
        try {
            while (!swipe.cancelled) {
                String card = swipes.poll(250, TimeUnit.MILLISECONDS);
                if (card != null) {
                    return card;
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            reading = false;
        }
        return null;
    }

    /** Where the reader configuration file is, if any. */
    public static final class Config {
        public String filePath;
        public boolean loaded;
    }

    /** The audio-jack device of the reader. */
    public final class Device {
        public final void stop() {
            attached = false;
            busy = false;
        }
    }

    /** Runs the reader's timeouts on the main thread once their time is up. */
    public static final class Scheduler {
        public final Handler handler = new Handler(Looper.getMainLooper());

        public final void schedule(TimeoutTask task) {
            handler.postDelayed(task, (long) (task.seconds * 1000.0));
        }
    }

    public final Device device = new Device();
    public final Scheduler scheduler = new Scheduler();
    public final IdTechSwiper listener;
    public final Context context;
    public final Config config = new Config();
    public final Entry entry = new Entry();
    public final TaskQueue taskQueue = new TaskQueue();
    public Object swipeSettings;
    public boolean attached;
    public boolean busy;
    /** The SDK's headset jack watch: the reader is attached while it is plugged in. */
    public final BroadcastReceiver jack = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            boolean plugged = inJack && intent.getIntExtra("state", 0) == 1;
            if (plugged != attached) {
                attached = plugged;
                if (plugged) {
                    listener.dispatch(new ReaderEvent(null));
                } else {
                    taskQueue.cancelAll();
                    listener.reset();
                }
            }
        }
    };

    public IdTechReader(IdTechSwiper listener, Context context) {
        this.listener = listener;
        this.context = context;
        entry.owner = this;
        entry.request = new IoRequest();
        entry.request.entry = entry;
        entry.request.ioContext = new AudioIoContext(
                context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        if (context != null) {
            context.registerReceiver(jack, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    /**
     * Marks the configuration loaded when its file exists.
     */
    public final void loadConfig() {
        config.loaded = config.filePath != null && new File(config.filePath).exists();
    }

    /**
     * The first of the asked states that applies, SUCCESS when none does.
     */
    public final ReaderState checkState(ReaderState... checks) {
        for (int i = 0; i < checks.length; i++) {
            ReaderState check = checks[i];
            if (check == ReaderState.NO_READER && !attached) {
                return check;
            }
            if (check == ReaderState.SDK_BUSY && busy) {
                return check;
            }
            if (check == ReaderState.NO_CONFIG && !config.loaded) {
                return check;
            }
            if (check == ReaderState.NOT_CONNECTED && !attached) {
                return check;
            }
        }
        return ReaderState.SUCCESS;
    }

    /**
     * Drops a pending timeout or queued command of the reader, or all of them when task is null,
     * and frees the reader for the next command.
     */
    public final void clear(Object task) {
        if (task == null) {
            scheduler.handler.removeCallbacksAndMessages(null);
            taskQueue.cancelAll();
        } else {
            if (task instanceof Runnable) {
                scheduler.handler.removeCallbacks((Runnable) task);
            }
            synchronized (taskQueue) {
                taskQueue.pending.remove(task);
                if (taskQueue.current == task) {
                    taskQueue.cancelCurrent();
                }
            }
        }
        busy = false;
    }

    public final void refreshListener() {
        busy = false;
    }

    public final void reset() {
        busy = false;
    }

    public final void release() {
        attached = false;
        busy = false;
        taskQueue.cancelAll();
        try {
            if (context != null) {
                context.unregisterReceiver(jack);
            }
        } catch (IllegalArgumentException e) {
            // no longer registered: its context has gone
        }
    }
}
