package idtech;

/**
 * How an IDTech reader is attached; the audio-jack (UniJack) link is the one the app uses.
 */
public enum ConnectionType {
    UNIJACK
}
