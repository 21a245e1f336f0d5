package idtech;

/**
 * Stand-in for the ID TECH reader SDK: how an IDTech reader is attached; the audio-jack (UniJack)
 * link is the one the app uses.
 */
public enum ConnectionType {
    UNIJACK
}
