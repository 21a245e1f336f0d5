/*
 * Records 16-bit mono PCM at 44100 Hz and converts the buffered bytes into samples. startRecording
 * builds and starts the recorder while holding the class-wide lock, then starts a BackgroundTask
 * (mode 5) thread. stop clears recording, joins that thread and releases the recorder. pause and
 * resume simply call these two methods.
 */
package app.bluetooth;

import android.media.AudioRecord;

import app.allreceipts.login.ActionBarWrapper;

import java.io.ByteArrayOutputStream;

public final class AudioRecorder extends ActionBarWrapper {
  public static final Object lock = new Object();
  public boolean recording;
  public SwiperDecoder listener;
  public Thread recordThread;
  public AudioRecord recorder;
  public ByteArrayOutputStream pcmBuffer;
  public boolean dataReady;
  public ActiveSession session;
  /**
   * Fifty times the platform minimum for 44100 Hz, CHANNEL_IN_MONO (16) and ENCODING_PCM_16BIT
   * (2); every recorder uses this size.
   */
  public static final int bufferSize = AudioRecord
      .getMinBufferSize(44100, 16, 2) * 50;

  // Converts the buffered little-endian 16-bit PCM bytes into samples and clears the buffer.
  public short[] readSamples() {
    this.dataReady = false;
    ByteArrayOutputStream buffer = this.pcmBuffer;
    byte[] bytes = buffer.toByteArray();
    buffer.reset();
    short[] samples = new short[bytes.length / 2];

    // Bytes 0x34 then 0x12 give the sample 0x1234 (4660). The buffer must hold an even number of
    // bytes, or bytes[i + 1] reads past the end.
    for (int i = 0; i < bytes.length; i += 2) {
      samples[i / 2] = (short) (bytes[i] & 255 | (bytes[i + 1] & 255) << 8);
    }

    return samples;
  }

  public void startRecording() {
    // The flag is read outside the lock, so a call made while recording returns at once.
    if (!this.recording) {
      synchronized (lock) {
        this.recording = true;

        try {
          if (this.recorder != null) {
            this.recorder.stop();
          }
        } catch (Exception e) {
        }

        int gainMode = EmvSession.gain;
        this.recorder = new AudioRecord(gainMode, 44100, 16, 2, bufferSize);
        // State 0 means not initialized; it waits 200 ms, then 1 s more, then releases it and
        // throws if it is still not ready.
        if (this.recorder.getState() == 0) {
          try {
            Thread.sleep(200L);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }

          if (this.recorder.getState() == 0) {
            try {
              Thread.sleep(1000L);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }

        if (this.recorder.getState() == 0) {
          this.recording = false;
          this.recorder.release();
          this.recorder = null;
          throw new IllegalStateException("AudioRecord not initialised");
        }

        this.recorder.startRecording();
      }

      // The record thread starts only after the lock is released and the recorder is running.
      this.recordThread = new Thread(new BackgroundTask(5, this));
      this.recordThread.start();
    }
  }

  @Override
  public void stop() {
    synchronized (lock) {
      this.recording = false;
      if (this.recordThread != null) {
        try {
          // recording is already false when join blocks. recordThread is not cleared, so a later
          // stop joins a finished thread and returns at once.
          this.recordThread.join();
        } catch (InterruptedException e) {
        }
      }

      if (this.recorder != null) {
        try {
          this.recorder.stop();
        } catch (Exception e) {
        }

        this.recorder.release();
        this.recorder = null;

        try {
          // The 500 ms wait happens while the lock is held, so a startRecording call waiting for
          // it is delayed too.
          Thread.sleep(500L);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Stops the recording while the phone plays to the reader, so the tones are not decoded as
   * input.
   */
  public void pause() {
    stop();
  }

  public void resume() {
    startRecording();
  }
}
