package actions;

import android.widget.Button;

import net.gartelix.mobilemerchantandroid.BulkUploadActivity;

/**
 * Enables or disables a button of the bulk upload screen on the UI thread: id 1 is the upload
 * button, any other id the help button. A disabled button is dimmed.
 */
public final class UploadActivateRunnable implements Runnable {
    public final BulkUploadActivity activity;
    public final boolean enabled;
    public final int id;

    public UploadActivateRunnable(BulkUploadActivity activity, boolean enabled, int id) {
        this.activity = activity;
        this.enabled = enabled;
        this.id = id;
    }

    @Override
    public final void run() {
        // Only id 1 picks the upload button. Any other id, including 0, picks the help button.
        Button button = this.id == 1 ? this.activity.uploadButton : this.activity.helpButton;
        // A missing button is skipped without an error.
        if (button == null) {
            return;
        }
        button.setEnabled(this.enabled);
        // Half alpha makes a disabled button look dimmed.
        button.setAlpha(this.enabled ? 1.0f : 0.5f);
    }
}
