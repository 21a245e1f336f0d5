package app.device;

/**
 * Connection types between the host and the reader.
 */
public enum PortType {
    /**
     * No connection.
     */
    NONE,

    /**
     * Audio connection.
     */
    AUDIO,

    /**
     * USB connection.
     */
    USB
}
