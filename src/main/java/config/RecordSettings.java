package config;

/**
 * Audio settings of the reader link: sample rate, PCM format and playback volume.
 */
public class RecordSettings {
    public int sampleRate;
    public int format;
    public float volume;
}
