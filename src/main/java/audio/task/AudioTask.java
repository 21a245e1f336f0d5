/*
 * Base for audio reader jobs run as a Runnable. run takes the shared IO handle from the port,
 * builds the subclass's finish callback, returns the handle, then posts a TaskRunnable for the
 * request and the callback to the main looper. readAudio starts the recorder and may play a sound.
 * It feeds recorded chunks to the decoder until it gets a valid result, a cancel or a timeout, and
 * reports the outcome as a RecordResult. Subclasses supply getType and createFinishCallback.
 */
package audio.task;

import android.os.Handler;
import android.os.Looper;

import app.util.AppLog;
import app.util.ByteUtils;
import app.util.IoRequest;

import config.RecordSettings;

import app.io.AudioIoContext;
import tone.IoHandle;
import tone.IoPort;
import app.io.RecordResult;
import app.io.ResultStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.audio2.TaskRunnable;

public abstract class AudioTask implements Runnable {
	public final String logTag; //tag for logging
    public final AudioIoContext io; // audio io manager
	public final IoPort handleHolder; //.. reader's session handle interface
    public final RecordSettings config; //.. reader settings
    public final IoRequest request; // original manager's request/task interface

    /**
     * volatile so a cancel set from another thread is seen by the read loop, which checks it
     * before each poll and after each chunk.
     */
    public volatile boolean cancelled = false;
    public IoHandle sessionHandle;

    public void prepare(){}
    /**
     * An override returning false makes readAudio clear the results and keep listening.
     */
    public boolean isResultValid(List<byte[]> result) { return true; }
    public abstract Runnable createFinishCallback();
    public abstract TaskType getType();

    /**
     * timeout is in seconds, and zero or less means no limit. giveRandomFlag matters only when a
     * sound plays; it then sets the IO volume to the settings' volume truncated to int.
     */
    public final RecordResult readAudio(final byte[] playSound, double timeout, boolean giveRandomFlag) {
        boolean failed = false, canceled = false, timedOut = false;
        // set once any audio chunk came from the recorder
        boolean received = false;
        long t1 = System.currentTimeMillis();
        // In display mode the recorder starts only after playback begins plus a 50 ms pause;
        // otherwise recording starts before any sound plays.
        boolean play = !io.settings.displayMode;
        // A task cancelled before this point skips the recorder entirely and reports CANCELED.
        if (!(canceled = cancelled)){
            try {
                io.recorder.configure(io.settings);

                if (play)
                    io.recorder.start();

                if (playSound != null) {
                    // For session id 1, playback waits 700 ms; an interrupt is only logged and
                    // playback goes ahead.
                    if (io.settings.sessionId == 1) {
                        try {
                            Thread.sleep(700);
                        } catch (InterruptedException e) {
                            AppLog.debug("IOMan", "wait before play interrupted");
                        }
                    }
                    io.player.play(playSound);
                    if (giveRandomFlag) {
                        int _vol = 0;
                        RecordSettings rs = io.settings;
                        if (rs != null)
                            _vol = (int) rs.volume;
                        io.setVolume(_vol);
                    }
                }

                if (!play){
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        AppLog.debug("IOMan", "wait before play interrupted");
                    }
                    io.recorder.start();
                }
                final LinkedBlockingQueue<short[]> outputQueue = io.recorder.queue;
                {
                    io.decoder.reset();

                    // sprawdzanie na cancel
                    final boolean limitedTime = (timeout > 0);
                    // Seconds become milliseconds: 2.5 gives 2500, measured from the loop start
                    // rather than from readAudio's entry.
                    long endTime = (long) (timeout * 1000);
                    final long t0 = System.currentTimeMillis();
                    io.results = new ArrayList<>();
                    // After each feed the loop checks io.results; both fields are reset to null
                    // once the status is decided.
                    io.activeTask = this;
                    while (!(canceled = cancelled)) {
                        if (limitedTime && System.currentTimeMillis() - t0 > endTime) {
                            //time has passed, quit
                            timedOut = true;
                            break;
                        }

                        short[] arr = null;
                        try {
                            // The 250 ms limit keeps the cancel and timeout checks running when no
                            // audio arrives; an interrupt counts as an empty poll.
                            arr = outputQueue.poll(250, TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e) {
                            arr = null;
                        }

                        if (arr != null) {
                            received = true;
                            if (canceled = cancelled)
                                break;
                            io.decoder.feed(arr, arr.length);
                            if (!io.results.isEmpty()) {
                                if (!isResultValid(io.results)) {
                                    io.results.clear();
                                    continue;
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                failed = true;
                AppLog.warn("IOMan", e.toString());
            } finally {
                // Recorder and player are stopped whether the loop ends normally or throws.
                if (!received)
                    AppLog.warn("IOMan", "No audio was recorded");
                io.recorder.stop();
                io.recorder.release();
                io.player.stop();
            }
        }

        final RecordResult rr = new RecordResult(0);
        rr.detected = io.decoder.detected;
        rr.data = null;
        // Cancel takes precedence over timeout, which takes precedence over failure or empty
        // results; only a clean, non-empty result is PARSED and carries data.
        if (canceled)
            rr.status = ResultStatus.CANCELED;
        else if (timedOut)
            rr.status = ResultStatus.TIMEDOUT;
        else if (failed || io.results.isEmpty())
            rr.status = ResultStatus.FAILED;
        else {
            rr.status = ResultStatus.PARSED;
            rr.detected = true;
            rr.data = io.results;
        }

        io.results = null;
        io.activeTask = null;

        long t2 = System.currentTimeMillis();
        String msg = "";
        if (rr.data != null) {
            msg = "Read " + ByteUtils.describeBytes(((List<byte[]>) rr.data).get(0));
            // A second result is logged only when it differs from the first.
            if (((List<byte[]>) rr.data).size() > 1 && !Arrays.equals(((List<byte[]>) rr.data).get(0), ((List<byte[]>) rr.data).get(1)))
                msg += " " + ByteUtils.describeBytes(((List<byte[]>) rr.data).get(1));
        }
        double elapsed = (t2 - t1) / 1000.0;
        AppLog.info("RPD", String.format("%s after %.3fs. %s", ((ResultStatus) rr.status).name(), elapsed, msg));
        return rr;
    }

	/**
	 * Locking the port makes taking its handle and clearing it one step against other users of
	 * that port.
	 */
	public void acquireHandle(){
		//gain access to io
		synchronized (handleHolder) {
			sessionHandle = handleHolder.handle;
			//unmount
			handleHolder.setHandle(null);
		}
	}

    @Override
    public final void run() {
        AppLog.info(logTag, "started");

        acquireHandle();

        // The callback is built while the handle is held; a null callback means nothing extra is
        // posted.
        final Runnable callback = createFinishCallback();

        done();

        // Posts to one main-thread Handler run in order, so this TaskRunnable runs before the
        // finish callback.
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(5, request));

        AppLog.info(logTag,"stopped");

        if (callback != null){
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }

	/**
	 * Puts the handle taken by acquireHandle back on the port.
	 */
	public void done() {
		handleHolder.setHandle(sessionHandle);
	}

    public final Object lock = new Object();

    public AudioTask(IoRequest request) {
        this.request = request;
        io = request.ioContext;
        handleHolder = io.port;
        config = request.settings;
        // getType runs from the base constructor, before subclass fields are set; for Swipe the
        // tag is "SwipeTask".
        logTag = getType().name() + "Task";
    }
}
