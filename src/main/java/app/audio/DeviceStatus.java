/*
 * Three device states, passed to TerminalListener.onDeviceStatus with extended text.
 */
package app.audio;

public enum DeviceStatus {
    SUCCESS,
    NOT_YET_POWER_ON,
    NO_RESPONSE
}
