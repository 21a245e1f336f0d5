/*
 * Runs one of five background jobs, chosen by kind, with owner cast to the type that job needs.
 * Kinds 0 and 3 consume a queue. Each waits on the owner's lock until the queue holds a packet,
 * cancels the running sender, and plays the encoded frame as 8-bit stereo 44.1 kHz audio on the
 * music stream. It then starts sending whatever command is pending. Kinds 1 and the default are
 * one-shot timers that resend a pending frame or report a timeout, and kind 2 fires an update-wait
 * timeout after one second. Setting stopped ends every loop and suppresses every callback.
 */
package app.device;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.audio.AudioConfig;
import app.audio.AudioTransmitter;
import app.audio.FramedMessage;
import app.audio.Message2;
import app.audio.CardReader;
import app.fendelio.BluetoothController;
import app.fendelio.CommandFrame;
import app.fendelio.DeviceErrorCode;
import app.reader2.GattController;
import app.reader2.TerminalLink;
import device.ota.OtaWaitTask;

public final class AudioPlaybackThread extends Thread {
    public static final int IDLE_KIND = 0;
    /**
     * Selects the branch of run(): 0 ToneTransmitter, 1 BluetoothController, 2 OtaWaitTask, 3
     * AudioTransmitter, any other value GattController. An owner of another type makes the cast in
     * run() throw ClassCastException.
     */
    public final int kind;
    public final Object owner;
    /**
     * Written by other threads to end the job. A queue player blocked in wait() only sees it after
     * its lock is notified, as ToneTransmitter.stopPlayback does.
     */
    public boolean stopped = false;

    public AudioPlaybackThread(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int elapsed;
        RetryThread active;
        byte[] frame;

        switch (this.kind) {
            case 0:
                while (!stopped) {
                    // The queue is checked under queueLock, so a notify sent after the check is not
                    // missed.
                    synchronized (((ToneTransmitter) owner).queueLock) {
                        // Interrupts and spurious wakeups fall back into the loop and re-check
                        // both stop and queue size, so the thread only leaves with a packet
                        // available or a stop request.
                        while (!stopped && ((ToneTransmitter) owner).queue.size() <= 0) {
                            try {
                                ((ToneTransmitter) owner).queueLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    // stopPlayback notifies with an empty queue, so stopped is checked again
                    // before remove(0) to avoid taking from an empty list.
                    if (!stopped) {
                        Packet next = (Packet) ((ToneTransmitter) owner).queue.remove(0);

                        // A retry thread from the previous command is cancelled before the new
                        // frame plays, so it cannot resend over this transmission.
                        active = ((ToneTransmitter) owner).activeSender;
                        if (active != null) {
                            active.cancelled = true;
                            ((ToneTransmitter) owner).activeSender = null;
                        }

                        // Only an ApduCommand becomes the pending command that is resent after
                        // playback; other packets are played once.
                        if (next instanceof ApduCommand) {
                            ((ToneTransmitter) owner).pendingPacket = (ApduCommand) next;
                        }

                        frame = next.toBytes();
                        // toggled swaps each left/right byte pair for headsets with reversed
                        // channels.
                        if (((ToneTransmitter) owner).toggled) {
                            frame = ToneTransmitter.swapChannels(frame);
                        }

                        // trackLock is held through volume setup, writing and the post-play sleep,
                        // so a frame finishes playing before any other code holding this lock can
                        // replace the track.
                        synchronized (((ToneTransmitter) owner).trackLock) {
                            AudioManager am = (AudioManager) ((ToneTransmitter) owner).context.getSystemService(Context.AUDIO_SERVICE);

                            // Target volume is the stream maximum minus AudioSettings.format. With
                            // a maximum of 15 and an offset of 2, the target is 13. With
                            // volumeBoost it becomes 17, capped back to 15.
                            int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioSettings.format;

                            if (((ToneTransmitter) owner).volumeBoost) {
                                int streamMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                maxVol += 4;
                                maxVol = Math.min(streamMax, maxVol);
                            }

                            am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);

                            // If the read-back volume differs, a warning is reported and the
                            // volume is set again with flag 1, which is AudioManager.FLAG_SHOW_UI.
                            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) != maxVol) {
                                ((ToneTransmitter) owner).controller.reportError(
                                        DeviceError.VOLUME_WARNING_NOT_ACCEPTED, "");
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 1);
                            }

                            // In seeking mode the long-lived streaming track opened by
                            // ToneTransmitter is fed directly. Write errors, including a null
                            // track, are swallowed.
                            if (AudioSettings.seeking) {
                                try {
                                    ((ToneTransmitter) owner).track.write(frame, 0, frame.length);
                                } catch (Exception e) {
                                }
                            } else {
                                // Otherwise each frame gets a fresh static track, so the previous
                                // one is stopped and released first.
                                if (((ToneTransmitter) owner).track != null) {
                                    try {
                                        ((ToneTransmitter) owner).track.stop();
                                        ((ToneTransmitter) owner).track.release();
                                        ((ToneTransmitter) owner).track = null;
                                    } catch (Exception e) {
                                    }
                                }

                                int bufSize = AudioTrack.getMinBufferSize(
                                        44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
                                // A MODE_STATIC track must hold the whole frame, so the buffer is
                                // the larger of the platform minimum and the frame length.
                                int dynBuf = Math.max(bufSize, frame.length);

                                ((ToneTransmitter) owner).track = new AudioTrack(
                                        AudioManager.STREAM_MUSIC,
                                        44100,
                                        AudioFormat.CHANNEL_OUT_STEREO,
                                        AudioFormat.ENCODING_PCM_8BIT,
                                        dynBuf,
                                        AudioTrack.MODE_STATIC);

                                ((ToneTransmitter) owner).track.setStereoVolume(1.0f, 1.0f);
                                ((ToneTransmitter) owner).track.write(frame, 0, frame.length);

                                try {
                                    ((ToneTransmitter) owner).track.play();
                                } catch (Exception e) {
                                }

                                try {
                                    // 44100 frames a second × 2 channels × 1 byte is 88200 bytes
                                    // per second. An 8820-byte frame lasts 100 ms, so the thread
                                    // sleeps 130 ms, with 30 ms margin, before the next frame can
                                    // replace the track.
                                    double durationMs = frame.length * 1000.0 / ((double) 88200);
                                    int sleepMs = (int) Math.ceil(durationMs) + 30;
                                    Thread.sleep(sleepMs);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        // After the frame has played, the pending command is handed to
                        // startSending, which starts a fresh RetryThread for it.
                        if (((ToneTransmitter) owner).pendingPacket != null) {
                            ((ToneTransmitter) owner).startSending(((ToneTransmitter) owner).pendingPacket);
                        }
                    }
                }
                break;

            case 1:
                // elapsed counts 100 ms ticks, and stopped is checked on each tick, so a cancelled
                // timer ends within about 100 ms.
                elapsed = 0;
                try {
                    while (!stopped) {
                        Thread.sleep(100L);
                        elapsed++;
                        if (CommandFrame.fastMode) {
                            // The wait is 9000 ms (90 ticks) when CommandFrame.fastMode is set,
                            // and 1000 ms (10 ticks) otherwise.
                            if (elapsed * 100 >= 9000) {
                                break;
                            }
                        } else if (elapsed * 100 >= 1000) {
                            break;
                        }
                    }
                } catch (InterruptedException e) {
                }

                if (!stopped && ((BluetoothController) owner).pendingRecord != null) {
                    // Up to four resends: retryCount 0 to 3 resend and count up, and the next
                    // expiry with 4 gives up.
                    if (((BluetoothController) owner).retryCount < 4) {
                        BluetoothController bc = (BluetoothController) owner;
                        bc.retryCount = bc.retryCount + 1;
                        ((BluetoothController) owner).sendRecord(((BluetoothController) owner).pendingRecord);
                    } else {
                        // After the last retry, a record tagged 126 ends with a false
                        // cancel-check-card result; any other tag reports TIMEOUT. Either way the
                        // pending record is cleared.
                        if (((BluetoothController) owner).pendingRecord.tag == 126) {
                            ((BluetoothController) owner).deviceController.onReturnCancelCheckCardResult(false);
                        } else {
                            ((BluetoothController) owner).deviceController.onError(
                                    DeviceErrorCode.TIMEOUT, "");
                        }
                        ((BluetoothController) owner).clearPendingRecord();
                    }
                }
                break;

            case 2:
                Thread.currentThread().getId();

                // Ten 100 ms sleeps give a one-second timeout that a stop request can cut short
                // between sleeps.
                for (int i = 0; i < 10 && !stopped; i++) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                    }
                }

                if (!stopped) {
                    ((OtaWaitTask) owner).onTimeout();
                }
                break;

            case 3:
                // Same consumer as kind 0 for an AudioTransmitter. Here notifyLock guards the
                // queue wait and queueLock guards the track work.
                while (!stopped) {
                    synchronized (((AudioTransmitter) owner).notifyLock) {
                        while (!stopped && ((AudioTransmitter) owner).messageQueue.size() <= 0) {
                            try {
                                ((AudioTransmitter) owner).notifyLock.wait();
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    if (!stopped) {
                        Message2 next = (Message2) ((AudioTransmitter) owner).messageQueue.remove(0);

                        active = ((AudioTransmitter) owner).sendThread;
                        if (active != null) {
                            active.cancelled = true;
                            ((AudioTransmitter) owner).sendThread = null;
                        }

                        if (next instanceof FramedMessage) {
                            ((AudioTransmitter) owner).pendingMessage = (FramedMessage) next;
                        }

                        frame = next.encode();

                        synchronized (((AudioTransmitter) owner).queueLock) {
                            AudioManager am = (AudioManager) ((AudioTransmitter) owner).context.getSystemService(Context.AUDIO_SERVICE);

                            // Same volume rule as kind 0, using AudioConfig.volumeOffset, with the
                            // +4 step (capped at the stream maximum) taken when the owner's
                            // stopped field is set.
                            int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - AudioConfig.volumeOffset;

                            if (((AudioTransmitter) owner).stopped) {
                                int streamMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                                maxVol += 4;
                                maxVol = Math.min(streamMax, maxVol);
                            }

                            am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 0);

                            if (am.getStreamVolume(AudioManager.STREAM_MUSIC) != maxVol) {
                                CardReader.reportError(
                                app.audio.ErrorCode.VOLUME_WARNING_NOT_ACCEPTED, "");
                                am.setStreamVolume(AudioManager.STREAM_MUSIC, maxVol, 1);
                            }

                            // legacyTrack selects writing into the owner's existing track;
                            // otherwise a static track per frame is built and timed as in kind 0.
                            if (AudioConfig.legacyTrack) {
                                try {
                                    ((AudioTransmitter) owner).audioTrack.write(frame, 0, frame.length);
                                } catch (Exception e) {
                                }
                            } else {
                                if (((AudioTransmitter) owner).audioTrack != null) {
                                    try {
                                        ((AudioTransmitter) owner).audioTrack.stop();
                                        ((AudioTransmitter) owner).audioTrack.release();
                                        ((AudioTransmitter) owner).audioTrack = null;
                                    } catch (Exception e) {
                                    }
                                }

                                int bufSize = AudioTrack.getMinBufferSize(
                                        44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_8BIT);
                                int dynBuf = Math.max(bufSize, frame.length);

                                ((AudioTransmitter) owner).audioTrack = new AudioTrack(
                                        AudioManager.STREAM_MUSIC,
                                        44100,
                                        AudioFormat.CHANNEL_OUT_STEREO,
                                        AudioFormat.ENCODING_PCM_8BIT,
                                        dynBuf,
                                        AudioTrack.MODE_STATIC);

                                ((AudioTransmitter) owner).audioTrack.setStereoVolume(1.0f, 1.0f);
                                ((AudioTransmitter) owner).audioTrack.write(frame, 0, frame.length);

                                try {
                                    ((AudioTransmitter) owner).audioTrack.play();
                                } catch (Exception e) {
                                }

                                try {
                                    double durationMs = frame.length * 1000.0 / ((double) 88200);
                                    int sleepMs = (int) Math.ceil(durationMs) + 30;
                                    Thread.sleep(sleepMs);
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }

                        // As in kind 0, the pending framed message is resent only after this
                        // frame's playback and sleep have finished.
                        if (((AudioTransmitter) owner).pendingMessage != null) {
                            ((AudioTransmitter) owner).startSending(((AudioTransmitter) owner).pendingMessage);
                        }
                    }
                }
                break;

            default:
                // A single one-second sleep; stopped is only checked after it ends.
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {
                }

                if (!stopped && ((GattController) owner).pendingFrame != null) {
                    // Same four-retry rule as kind 1, applied to the GattController's pending
                    // frame.
                    if (((GattController) owner).retryCount < 4) {
                        GattController gc = (GattController) owner;
                        gc.retryCount = gc.retryCount + 1;
                        ((GattController) owner).sendFrame(((GattController) owner).pendingFrame);
                    } else {
                        // Header 126 reports a false cancel-check-card result to TerminalLink; any
                        // other header reports TIMEOUT.
                        if (((GattController) owner).pendingFrame.header == 126) {
                            TerminalLink.onReturnCancelCheckCardResult(false);
                        } else {
                            TerminalLink.onError(app.reader2.ErrorCode.TIMEOUT, "");
                        }
                        ((GattController) owner).clearPendingFrame();
                    }
                }
                break;
        }
    }
}
