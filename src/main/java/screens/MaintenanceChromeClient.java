package screens;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;
import java.io.IOException;

import app.cart2.MaintenanceWebTask;
import net.gartelix.mobilemerchantandroid.sku.MaintenanceActivity;

/**
 * Chrome client of the maintenance page: the loading dialog closes once the page is complete, and
 * the page's file input opens a chooser whose pick MaintenanceActivity hands back to the page.
 */
public final class MaintenanceChromeClient extends WebChromeClient {
    public final MaintenanceWebTask task;
    public final int mode;

    public MaintenanceChromeClient(MaintenanceWebTask task, int mode) {
        this.task = task;
        this.mode = mode;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        MaintenanceActivity activity = task.activity;
        // The dialog may be missing or already closed. The isShowing check makes repeated progress
        // reports of 100 harmless.
        if (newProgress >= 100 && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    /**
     * Offers a file, or a photo taken into cameraPhotoPath; MaintenanceActivity.onActivityResult
     * (request 1) answers filePathCallback with it. A chooser still open is answered with nothing.
     */
    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        MaintenanceActivity activity = task.activity;
        // The WebView expects every file callback to be answered. A chooser still waiting gets
        // null before this one replaces it.
        if (activity.filePathCallback != null) {
            activity.filePathCallback.onReceiveValue(null);
        }
        activity.filePathCallback = callback;
        Intent chooser = Intent.createChooser(new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE).setType("*/*"), "Choose a file");
        // The path is cleared first, so a failure to create the photo file leaves no path from an
        // earlier chooser.
        activity.cameraPhotoPath = null;
        try {
            File photo = MaintenanceActivity.createImageFile(activity);
            // The "file:" prefix turns the absolute path into a file URI string.
            activity.cameraPhotoPath = "file:" + photo.getAbsolutePath();
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo))});
        } catch (IOException e) {
            // no file for a photo: only files are offered
        }
        activity.startActivityForResult(chooser, 1);
        // Returning true tells the WebView that this client shows the chooser and will answer the
        // callback.
        return true;
    }
}
