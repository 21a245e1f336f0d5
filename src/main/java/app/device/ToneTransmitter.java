/*
 * Sends packets to the reader as audio on the music stream. enqueue adds a packet to the queue and
 * wakes the kind-0 AudioPlaybackThread, which plays it and then calls startSending for the pending
 * command. At most one ApduCommand is pending. It stays in pendingPacket until a matching
 * acknowledgement arrives or it is cancelled, and retryPending re-queues it a bounded number of
 * times. With AudioSettings.seeking, a streaming AudioTrack is kept open and fed instead of
 * building a static track per frame.
 */
package app.device;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.ArrayList;

public final class ToneTransmitter {
    public static final byte[] ACK_MARKER = {100, 100, 105, 110, 103, 0};
    public static final byte[] ACK_SIGNATURE = {
            (byte) 196, 75, (byte) 134, 110
    };

    public final Context context;
    public final DeviceController controller;
    public final Object trackLock = new Object();
    public final Object queueLock = new Object();
    public AudioTrack track;
    public AudioPlaybackThread playbackThread;
    /**
     * Shared with the playback thread, which removes from the front; producers notify queueLock
     * after each add.
     */
    public final ArrayList queue = new ArrayList();
    /**
     * The command awaiting acknowledgement. It is set by the playback thread when an ApduCommand
     * is dequeued and cleared by cancelPending.
     */
    public ApduCommand pendingPacket;
    public boolean awaitingAck = false;
    public boolean volumeBoost;
    public RetryThread activeSender;
    public int retryCount;
    /**
     * Swaps the two output channels, for headsets wired the other way round.
     */
    public boolean toggled = false;

    public ToneTransmitter(DeviceController controller, Context context) {
        this.controller = controller;
        this.context = context;

        // In seeking mode a streaming track is opened at once and started. Channel mask 12 is
        // AudioFormat.CHANNEL_OUT_STEREO. Failures are swallowed, which can leave track null or
        // not playing.
        if (AudioSettings.seeking) {
            if (this.track != null) {
                try {
                    this.track.stop();
                    this.track.flush();
                    this.track.release();
                } catch (Exception e) {
                }
            }

            int minBufferSize = AudioTrack.getMinBufferSize(44100, 12, AudioFormat.ENCODING_PCM_8BIT);
            try {
                this.track = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        44100,
                        12,
                        AudioFormat.ENCODING_PCM_8BIT,
                        minBufferSize,
                        AudioTrack.MODE_STREAM);
                this.track.setStereoVolume(1.0f, 1.0f);
                this.track.play();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Three cases clear the pending command: an acknowledgement with the same type, type -122
     * answering a pending -121, or flags -15 whatever is pending.
     */
    public final void onAckReceived(FixedCommandFrame mtu) {
        if (pendingPacket != null &&
                mtu.type == pendingPacket.type) {
            cancelPending();
        } else if (pendingPacket != null &&
                mtu.type == -122 && pendingPacket.type == -121) {
            cancelPending();
        } else if (mtu.flags == -15) {
            cancelPending();
        }
    }

    /**
     * A second ApduCommand is refused (false) while one is pending; other packets are always
     * accepted. Every accepted packet resets retryCount to 0.
     */
    public final boolean enqueue(Packet packet) {
        if (pendingPacket != null && packet instanceof ApduCommand) {
            return false;
        }

        if (packet instanceof ApduCommand) {
            awaitingAck = false;
        }

        retryCount = 0;
        queue.add(packet);

        synchronized (queueLock) {
            queueLock.notify();
        }
        return true;
    }

    /**
     * Sends a copy of the command through a new RetryThread, after cancelling any running one.
     */
    public final void startSending(ApduCommand packet) {
        if (activeSender != null) {
            activeSender.cancelled = true;
            activeSender = null;
        }

        byte flags = packet.flags;
        byte[] data = packet.data;
        byte type = packet.type;

        ApduCommand local = new ApduCommand(type, flags, data);
        // Every type except 80 is sent with flags forced to 1.
        if (type != 80) {
            local.flags = 1;
        }

        activeSender = new RetryThread(this, 0, local);
        activeSender.start();
    }

    public final void cancelPending() {
        pendingPacket = null;
        if (activeSender != null) {
            activeSender.cancelled = true;
            activeSender = null;
        }
    }

    public final void resetTrack() {
        if (track != null) {
            try {
                track.stop();
                track.release();
                track = null;
            } catch (Exception e) {
            }
        }

        if (AudioSettings.seeking) {
            int minBufferSize = AudioTrack.getMinBufferSize(44100, 12, AudioFormat.ENCODING_PCM_8BIT);
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    44100,
                    12,
                    AudioFormat.ENCODING_PCM_8BIT,
                    minBufferSize,
                    AudioTrack.MODE_STREAM);
            track.setStereoVolume(1.0f, 1.0f);
            track.play();
        }
    }

    public final void retryPending() {
        ApduCommand packet = pendingPacket;
        if (packet == null) {
            return;
        }

        if (activeSender != null) {
            activeSender.cancelled = true;
            activeSender = null;
        }

        // cancelPending clears pendingPacket, but the local reference is re-queued. When the
        // playback thread dequeues it, it becomes pending again. queue.add is used instead of
        // enqueue, so retryCount is not reset.
        cancelPending();

        // When an acknowledgement is awaited, one retry is allowed. After that,
        // DeviceController.lock is notified instead of re-queuing.
        if (awaitingAck) {
            if (retryCount >= 1) {
                synchronized (DeviceController.lock) {
                    DeviceController.lock.notify();
                }
            } else {
                int next = retryCount + 1;
                retryCount = next;
                queue.add(packet);

                synchronized (queueLock) {
                    queueLock.notify();
                }
            }
        } else {
            // Otherwise up to four retries: counts 0 to 3 re-queue and increment, and a fifth
            // failure reports CRC_ERROR and drops the command.
            int attempts = retryCount;
            if (attempts < 4) {
                retryCount = attempts + 1;
                queue.add(packet);

                synchronized (queueLock) {
                    queueLock.notify();
                }
            } else {
                controller.reportError(DeviceError.CRC_ERROR, "");
            }
        }
    }

    public final void restartPlayback() {
        // stopPlayback clears the pending command through cancelPending, so it is saved first and
        // restored before the new thread starts.
        ApduCommand pending = pendingPacket;
        stopPlayback();
        pendingPacket = pending;

        playbackThread = new AudioPlaybackThread(0, this);
        playbackThread.start();

        if (AudioSettings.seeking) {
            if (track != null) {
                try {
                    track.stop();
                    track.release();
                } catch (Exception e) {
                }
            }

            int minBufferSize = AudioTrack.getMinBufferSize(44100, 12, AudioFormat.ENCODING_PCM_8BIT);
            track = new AudioTrack(
                    AudioManager.STREAM_MUSIC,
                    44100,
                    12,
                    AudioFormat.ENCODING_PCM_8BIT,
                    minBufferSize,
                    AudioTrack.MODE_STREAM);
            track.setStereoVolume(1.0f, 1.0f);
            track.play();
        }

        if (pendingPacket != null) {
            startSending(pendingPacket);
        }
    }

    public final void stopPlayback() {
        if (playbackThread != null) {
            int stopKind = AudioPlaybackThread.IDLE_KIND;
            // The thread is only flagged and woken, not joined. A frame it is playing finishes
            // before it exits.
            playbackThread.stopped = true;

            synchronized (queueLock) {
                queueLock.notify();
            }
            playbackThread = null;
        }

        cancelPending();
    }

    /**
     * Starts a new probe from a clean state: nothing pending, no retries, normal volume.
     */
    public final void prepare() {
        cancelPending();
        retryCount = 0;
        volumeBoost = false;
    }

    /**
     * Returns the 8-bit stereo signal with its left and right samples swapped.
     */
    public static byte[] swapChannels(byte[] signal) {
        byte[] swapped = new byte[signal.length];
        // pairs is the length rounded down to even. {1,2,3,4,5} becomes {2,1,4,3,5}, and the odd
        // last byte is copied unchanged.
        int pairs = signal.length / 2 * 2;
        for (int i = 0; i < pairs; i += 2) {
            swapped[i] = signal[i + 1];
            swapped[i + 1] = signal[i];
        }
        if (pairs < signal.length) {
            swapped[pairs] = signal[pairs];
        }
        return swapped;
    }
}
