package net.gartelix.aim.emv;

import app.activity.ReaderBaseActivity;

/**
 * Settings of the EMV reader session: the allowed card input (b) and the reader's connection type
 * (c).
 */
public final class EmvSessionSettings {
    /**
     * Swipe or insert until a screen changes it.
     */
    public static InputMode b = InputMode.SWIPE_OR_INSERT;
    /**
     * Null until set.
     */
    public static ConnectionType c;

    private EmvSessionSettings() {
    }

    /**
     * The audio reader went away: its connection is marked not started so the next payment
     * connects again.
     */
    public static void b(ReaderBaseActivity activity) {
        // Only these flags are reset; the controller is left as it is.
        CardEntryMode3.connectionState = ConnectionState.CONNECTION_NOT_STARTED;
        EmvReaderService.connected = false;
    }
}
