package app.fendelio;

/**
 * Runnable posted when the audio auto configuration ends: the settings found and whether they are
 * the defaults go to the app's listener.
 */
public final class CompletionTask implements Runnable {
    public final int kind;
    public final boolean isDefaultSettings;
    public final String settings;

    /**
     * The argument order differs from the field order: the flag comes before the settings.
     */
    public CompletionTask(boolean isDefaultSettings, String settings, int kind) {
        this.kind = kind;
        this.isDefaultSettings = isDefaultSettings;
        this.settings = settings;
    }

    @Override
    public final void run() {
        // The settings are stored before the listener is told, and they are stored even when no
        // listener is set, so a later audio start can use them.
        FendeLioController.audioAutoConfig = settings;
        ReaderListener listener = FendeLioController.listener;
        if (listener != null) {
            listener.onMessageResult(settings, isDefaultSettings);
        }
    }
}
