/*
 * Two ways to start an EMV transaction: a plain start, or a start that forces online.
 */
package app.audio2;

public enum EmvOption {
    START, START_WITH_FORCE_ONLINE
}
