package config;

/**
 * Audio settings of the reader link: sample rate, PCM format, playback volume, whether the
 * reader only displays (no tone is played before recording) and the reader session id.
 */
public class RecordSettings {
    public int sampleRate;
    public int format;
    public float volume;
    public boolean displayMode;
    public int sessionId;
}
