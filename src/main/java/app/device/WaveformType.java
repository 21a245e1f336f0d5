/*
 * Two waveform kinds, SILENCE and LENGTH, with no data attached.
 */
package app.device;

public enum WaveformType {
    /**
     * Silence
     */
    SILENCE,
    /**
     * Length
     */
    LENGTH
}
