package net.gartelix.aim.emv;

/**
 * State of the EMV reader connection as TransactionSession keeps it in CardEntryMode3.
 */
public enum ConnectionState {
    /**
     * Set by EmvConnectionListener on disconnect, on completion and on error.
     */
    CONNECTION_NOT_STARTED,
    /**
     * Set when a connect starts; stopConnection acts only in this state.
     */
    IN_PROGRESS,
    CONNECTION_INITIALIZED
}
