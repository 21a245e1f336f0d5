package app.device;

import app.audio.AudioRecorder;
import app.audio.ReaderMode;
import app.audio.SignalDecoder;
import app.audio.SilenceMode;
import audio.SampleFrame;

/**
 * Decoder of the reader's tone signal for one link setting: the sample count per bit, the
 * filter profile and the silence threshold. The frames come out as in the audio transport's
 * decoder, which does the work.
 */
public final class SwipeDecoder {
    public SignalDecoder signal;
    public SampleFrame frame;

    public SwipeDecoder(WaveformType waveform, int sampleCount, AudioProfile profile, int silenceThreshold) {
        // Both valueOf calls match by constant name and throw IllegalArgumentException when the
        // other enum lacks that name.
        SilenceMode initialMode = SilenceMode.valueOf(waveform.name());
        ReaderMode readerMode = ReaderMode.valueOf(profile.name());

        SignalDecoder decoder = AudioRecorder.newDecoder(initialMode, sampleCount, readerMode, silenceThreshold);
        this.signal = decoder;
        // Read frame only after feed returns true.
        this.frame = decoder.frame;
    }

    /**
     * Takes one sample; true when it completes a frame, which is then in frame.
     */
    public final boolean feed(short sample) {
        return signal.feed(sample);
    }
}
