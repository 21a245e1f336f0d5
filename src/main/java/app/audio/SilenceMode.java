/*
 * Declares two modes, SILENCE and LENGTH; no behavior is attached to them here.
 */
package app.audio;

public enum SilenceMode {
    SILENCE,
    LENGTH;
}
