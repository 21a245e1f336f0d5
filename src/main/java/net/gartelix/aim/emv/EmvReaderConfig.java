package net.gartelix.aim.emv;

import android.content.Context;

/**
 * The reader type chosen on the reader screens (b) and the connect call of the reader
 * configuration screen.
 */
public final class EmvReaderConfig {
    /**
     * Null until a reader screen chooses a type.
     */
    public static ConnectionType b;

    private EmvReaderConfig() {
    }

    /** Connects the configured reader for the configuration screen, reporting to listener. */
    public static void c(Context context, boolean sandbox, EmvReaderListener listener) {
        // Always the audio connect, whatever b holds.
        EmvReaderService.connect(context, sandbox, listener);
    }
}
