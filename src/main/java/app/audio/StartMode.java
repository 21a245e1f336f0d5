/*
 * Two start choices: a plain start, or one that forces online.
 */
package app.audio;

public enum StartMode {
    START,
    START_WITH_FORCE_ONLINE
}
