// Stand-in for the card-reader SDK's remote-update result (shrunk o0.i_2).
package o0;

public enum i_2 {
    SUCCESS,
    FAILED,
    SETUP_ERROR,
    BATTERY_LOW_ERROR,
    DEVICE_COMM_ERROR,
    SERVER_COMM_ERROR,
    STOPPED,
    NO_UPDATE_REQUIRED
}
