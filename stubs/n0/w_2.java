// Stand-in for the card-reader SDK's connection mode (shrunk n0.w_2).
package n0;

public enum w_2 {
    NONE,
    AUDIO,
    BLUETOOTH_2,
    BLUETOOTH_4,
    SERIAL,
    USB
}
