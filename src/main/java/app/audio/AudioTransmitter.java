/*
 * Sends messages to the reader over audio and tracks the one message that awaits an answer.
 * Callers add messages with send or enqueue, which wakes the monitor thread through notifyLock.
 * startSending runs a RetryThread on a copy of one message, and handleMessage cancels it when a
 * matching reply arrives. When AudioConfig.audioTrackEnabled is set, an 8-bit stereo 44100 Hz
 * streaming AudioTrack is built and started. open calls restart, which replaces the monitor thread
 * and the track; stop halts both, and close also clears the queue and releases the track.
 */
package app.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;

import app.device.AudioPlaybackThread;
import app.device.RetryThread;

/**
 * Manages the audio send queue, retry sending
 * and the audio monitor thread for the audio transport.
 */
public final class AudioTransmitter {

    public static final byte[] headerBytes = {100, 100, 105, 110, 103, 0};
    public static final byte[] keyBytes    = {-60, 75, -122, 110};

    public final Object queueLock  = new Object();
    /**
     * enqueue and stopMonitor notify one waiter on this lock, so a monitor thread waiting here
     * wakes either for new work or to see that it was stopped.
     */
    public final Object notifyLock = new Object();
    public RetryThread sendThread;
    public boolean stopped;
    public int retryCount;
    /**
     * While this is set, enqueue refuses further FramedMessage instances; handleMessage and
     * cancelPending clear it.
     */
    public FramedMessage pendingMessage;

    public final ArrayList messageQueue = new ArrayList();
    public final CardReader listener;
    public final Context context;

    public AudioTrack audioTrack;
    public AudioPlaybackThread monitorThread;

    public AudioTransmitter(final CardReader listener, final Context context) {
        super();
        this.listener = listener;
        this.context  = context;

        if (AudioConfig.audioTrackEnabled) {
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                    audioTrack.flush();
                    audioTrack.release();
                } catch (Exception ignored) {}
            }

            int bufSize = AudioTrack.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
            try {
                // Any failure while building or starting the track is swallowed, so audioTrack may
                // be null or not playing afterwards.
                audioTrack = new AudioTrack(
                        AudioManager.STREAM_MUSIC, 44100,
                        AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT,
                        bufSize, AudioTrack.MODE_STREAM);
                audioTrack.setStereoVolume(1.0f, 1.0f);
                audioTrack.play();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Unlike the constructor, this method does not catch exceptions from building the new track,
     * so they reach the caller.
     */
    public final void resetAudioTrack() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            } catch (Exception ignored) {}
        }
        if (AudioConfig.audioTrackEnabled) {
            int bufSize = AudioTrack.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT,
                    bufSize, AudioTrack.MODE_STREAM);
            audioTrack.setStereoVolume(1.0f, 1.0f);
            audioTrack.play();
        }
    }

    /**
     * The previous retry thread is only flagged cancelled, not joined. The message is copied so
     * the flag change affects only what is resent and not the caller's object; every type except
     * 80 gets flags 1.
     */
    public final void startSending(final FramedMessage msg) {
        if (sendThread != null) {
            sendThread.cancelled = true;
            sendThread = null;
        }
        FramedMessage msgCopy = (FramedMessage) msg.copy();
        if (msgCopy.messageType != 80) {
            msgCopy.flags = 1;
        }
        sendThread = new RetryThread(this, 1, msgCopy);
        sendThread.start();
    }

    public final void handleMessage(final CommandMessage incoming) {
        if (pendingMessage != null) {
            byte type = incoming.messageType;
            byte pending = pendingMessage.messageType;
            // A reply matches when its type equals the pending type, or when it is -122 while -121
            // is pending. A match cancels and returns before the flags test.
            if (type == pending
                    || type == -122 && pending == -121) {
                cancelPending();
                return;
            }
        }
        // Without a match, only flags -15, the value CommandMessage writes as its frame marker,
        // cancels the pending message.
        if (incoming.flags != -15) return;
        cancelPending();
    }

    public final boolean enqueue(final Message2 msg) {
        // Non-framed messages are always accepted; accepting one resets retryCount before it is
        // queued.
        if (pendingMessage != null && msg instanceof FramedMessage) return false;
        retryCount = 0;
        messageQueue.add(msg);
        synchronized (notifyLock) {
            notifyLock.notify();
        }
        return true;
    }

    public final void cancelPending() {
        pendingMessage = null;
        if (sendThread != null) {
            sendThread.cancelled = true;
            sendThread = null;
        }
    }

    public final void restart() {
        // stopMonitor runs first, so the old thread is flagged and woken before its replacement
        // starts, and the pending message is cleared through cancelPending.
        stopMonitor();
        monitorThread = new AudioPlaybackThread(3, this);
        monitorThread.start();
        if (AudioConfig.audioTrackEnabled) {
            if (audioTrack != null) {
                try {
                    audioTrack.stop();
                    audioTrack.release();
                } catch (Exception ignored) {}
            }
            int bufSize = AudioTrack.getMinBufferSize(44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
            audioTrack = new AudioTrack(
                    AudioManager.STREAM_MUSIC, 44100,
                    AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT,
                    bufSize, AudioTrack.MODE_STREAM);
            audioTrack.setStereoVolume(1.0f, 1.0f);
            audioTrack.play();
        }
        if (pendingMessage != null) startSending(pendingMessage);
    }

    public final void stopMonitor() {
        // The thread is flagged and woken, then dropped without a join, so it may still be
        // finishing when a new one starts.
        if (monitorThread != null) {
            monitorThread.stopped = true;
            synchronized (notifyLock) {
                notifyLock.notify();
            }
            monitorThread = null;
        }
        cancelPending();
    }

    /**
     * Queues a message for the monitor thread; false while a framed message still waits for its
     * answer.
     */
    public final boolean send(final Message2 msg) {
        return enqueue(msg);
    }

    /**
     * Drops the waiting message and everything still queued.
     */
    public final void abort() {
        synchronized (queueLock) {
            messageQueue.clear();
        }
        cancelPending();
    }

    /**
     * Starts the monitor thread and the audio track.
     */
    public final void open() {
        stopped = false;
        restart();
    }

    /**
     * Stops and flushes the track but keeps the object; restart releases and rebuilds it when the
     * track is enabled.
     */
    public final void stopPlayback() {
        if (audioTrack != null) {
            try {
                audioTrack.stop();
                audioTrack.flush();
            } catch (Exception ignored) {}
        }
    }

    /**
     * Stops the monitor thread and the playback; a later open starts them again.
     */
    public final void stop() {
        stopMonitor();
        stopPlayback();
    }

    public final void close() {
        // The stopped flag is set first, then the queue and pending message are cleared, then the
        // monitor and playback are stopped, and last the track itself is released and nulled.
        stopped = true;
        abort();
        stop();
        if (audioTrack != null) {
            try {
                audioTrack.release();
            } catch (Exception ignored) {}
            audioTrack = null;
        }
    }
}
