/*
 * Runs one of three kinds of background work chosen by mode, and casts source to the type that
 * work needs. Mode 0 sets media volume through a LoadingDialog's AudioManager. Modes 1 to 4 copy
 * bytes from a source's stream to its device. Any other mode reads recorded audio from an
 * AudioRecorder and decodes it. The copy loops and the record loop run until another thread sets
 * stopped or clears recording, because those flags are read once per pass. Decoded frames go to
 * the recorder's session, which shares a running timer and a parked RetryTimer with this loop.
 */
package app.bluetooth;

import android.media.AudioManager;

import java.io.IOException;

public final class BackgroundTask implements Runnable
{
    /**
     * Picks the branch in run; if source is not of the type that branch casts to, the first cast
     * throws ClassCastException.
     */
    public final int mode;
    public final Object source;

    public BackgroundTask(int mode, Object src)
    {
        this.mode = mode;
        this.source = src;
    }

    @Override
    public final void run()
    {
        // Mode 2 keeps the available byte count here, and the audio branch reuses it as the number
        // of bytes still to discard.
        int dataSize;

        switch(mode)
        {
            case 0:
                LoadingDialog dialog = (LoadingDialog) source;
                AudioManager am0 = dialog.audioManager;

                // Sets music volume to maximum minus EmvSession.bitDepth; for a maximum of 15
                // and bitDepth 2, volume becomes 13. Flag 1 shows the volume UI.
                am0.setStreamVolume(3, am0.getStreamMaxVolume(3) - EmvSession.bitDepth, 1);
            return;

            case 1:
                // Polls instead of blocking: when nothing is available it sleeps 10 ms and checks
                // stopped again before the next poll. An IOException is dropped and the loop goes
                // on, and an interrupt is only printed, so only stopped ends the loop.
                do
                {
                    if (((InputStreamSource)source).stopped) break;

                    try
                    {
                        int available = ((InputStreamSource)source).stream.available();
                        if (available > 0)
                        {
                            byte[] dataBuf = new byte[available];
                            ((InputStreamSource)source).stream.read(dataBuf);
                            ((InputStreamSource)source).device.write(dataBuf);
                        }
                        else
                        {
                            try { Thread.sleep(10L); } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        }
                    } catch (IOException e) {}

                } while (true);

            return;

            case 2:
                // Same pump as mode 1, over a PipedInputSource; an IOException goes straight to
                // the next check of stopped.
                for (;;)
                {
                    if (((PipedInputSource)source).stopped) break;
                    try
                    {
                        dataSize = ((PipedInputSource)source).stream.available();

                        if (dataSize > 0) {

                            byte[] dataBuf = new byte[dataSize];
                            ((PipedInputSource)source).stream.read(dataBuf);
                            ((PipedInputSource)source).device.write(dataBuf);
                        }
                        else
                        {
                            try { Thread.sleep(10L); }
                            catch (InterruptedException ie)
                            {
                                ie.printStackTrace();
                            }
                        }
                    }
                    catch (IOException ex)
                    {
                        continue;
                    }
                }
            return;

            case 3:
                do
                {
                    if (((InputStreamWorker)source).stopped) break;

                    try
                    {
                        int available = ((InputStreamWorker)source).stream.available();

                        if (available > 0)
                        {
                            byte[] dataBuf = new byte[available];
                            ((InputStreamWorker)source).stream.read(dataBuf);
                            ((InputStreamWorker)source).device.write(dataBuf);
                        }
                        else
                        {
                            try
                            {
                                Thread.sleep(10L);
                            } catch (InterruptedException ie) {
                                ie.printStackTrace();
                            }
                        }
                    }
                    catch (IOException e) {}
                }
                while (true);
            return;

            case 4:
                // Same pump over a PipedInputWorker, but any Exception and any interrupt are
                // dropped without output.
                do
                {
                    if (((PipedInputWorker)source).stopped) break;

                    try
                    {
                        int available = ((PipedInputWorker)source).stream.available();

                        if (available > 0)
                        {
                            byte[] dataBuf = new byte[available];
                            ((PipedInputWorker)source).stream.read(dataBuf);
                            ((PipedInputWorker)source).device.write(dataBuf);
                        }
                        else
                        {
                            try
                            {
                                Thread.sleep(10L);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    catch (Exception e) {}

                } while (true);

            return;
        }

        // Reached only for modes other than 0 to 4, where source must be an AudioRecorder; every
        // read goes into this one 4096-byte buffer.
        final byte[] buffer;

        buffer = new byte[4096];

        // the first 26460 bytes of recorded audio are discarded
        dataSize = 26460;
        for (;;)
        {
            AudioRecorder audioRecorder = (AudioRecorder)source;

            if (!audioRecorder.recording) break;

            int rlen = audioRecorder.recorder.read(buffer, 0, 4096);

            // Skipping counts whole reads: if each read returns 4096, the count goes 26460, 22364,
            // ... 1884, then -2212, so seven full reads (28672 bytes) are dropped before any
            // decoding.
            if (dataSize > 0)
            {
                dataSize -= rlen;
            }
            else
            {
                if (rlen > 0)
                {
                    // Raw bytes go to pcmBuffer only while dataReady is set; the sample decoding
                    // below runs either way.
                    if (audioRecorder.dataReady)
                    {
                        audioRecorder.pcmBuffer.write(buffer, 0, rlen);
                    }

                    // 16-bit little-endian PCM samples
                    for (int i = 0; i < rlen - 1; i += 2)
                    {
                        // Low byte first: bytes 0x34 then 0x12 give 0x1234, and 0xFF 0xFF give -1
                        // after the short cast; the bound i < rlen - 1 drops an odd trailing byte.
                        int val1 = buffer[i] & 255;
                        int val2 = buffer[i + 1] & 255;

                        short swapped = (short) ((val2 << 8) | val1);

                        // When feed returns true, a parked timer is restarted first, then the
                        // first lastByteIndex bytes of the decoder's spareBuffer are handed to the
                        // session.
                        if (audioRecorder.listener.feed(swapped))
                        {
                            ActiveSession session = audioRecorder.session;

                            if (audioRecorder.session.pendingTimer != null)
                            {
                                RetryTimer pending = session.pendingTimer;

                                // The parked timer is not restarted itself: a new RetryTimer with
                                // its payload and delay is started, and clearing pendingTimer
                                // stops it from being restarted a second time.
                                session.timer = new RetryTimer(session, pending.payload, pending.delay);
                                session.timer.start();
                                session.pendingTimer = null;
                            }

                            TrackDecoder decoder = audioRecorder.listener.decoder;
                            // The session receives a new array, not spareBuffer itself.
                            byte[] frame = new byte[decoder.lastByteIndex];
                            System.arraycopy(decoder.spareBuffer, 0, frame, 0, frame.length);
                            // Clearing leadingBit here keeps the check below from parking the new
                            // timer on this same sample.
                            decoder.dataDone = false;
                            decoder.leadingBit = false;
                            session.handleData(frame);
                        }

                        // While leadingBit is set, a running timer is parked: a copy goes to
                        // pendingTimer before the original is cancelled and cleared, so the copy
                        // can be restarted the next time feed returns true.
                        if (audioRecorder.listener.decoder.leadingBit)
                        {
                            ActiveSession session2 = audioRecorder.session;

                            if (session2.timer != null)
                            {
                                RetryTimer timer = session2.timer;
                                session2.pendingTimer = new RetryTimer(session2, timer.payload, timer.delay);
                                RetryTimer.cancel(session2.timer);
                                session2.timer = null;
                            }
                        }
                    }
                }
            }
        }
    }
}
