/*
 * Handles presses on the permission dialogs, where -2 and -1 are DialogInterface's negative and
 * positive buttons. In mode 0, a refusal opens a second dialog wired to modes 1 and 2. Mode 1
 * either closes the activity or opens this app's details page in system settings. Other modes act
 * only on the negative button, by closing.
 */
package app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final ReaderBaseActivity activity;

  public PermissionDialogListener(ReaderBaseActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (this.mode) {
      case 0:
        // Only the negative button starts the follow-up dialog; other buttons are ignored in this
        // mode.
        if (which == -2) {
          dialog.dismiss();
          activity.showConfirmDialog("Permissions Denied",
                  "Without these permissions, Authorize.Net is unable to perform as expected. " +
                          "The application will close now. " +
                          "Please go to Settings > Permissions and grant all permissions.",
                  new PermissionDialogListener(activity, 1), // dialog result listener for settings
                  new PermissionDialogListener(activity, 2), // dialog result listener for close
                  "Settings",
                  "Close App");
        }
        break;
      case 1:
        if (which == -2) {
          dialog.dismiss();
          activity.finish(); // close app

        } else if (which == -1) {
          dialog.dismiss();
          // The URI has the form "package:" followed by this app's package name, which points the
          // settings screen at this app. FLAG_ACTIVITY_NEW_TASK launches it in its own task.
          Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                  Uri.fromParts("package", activity.getPackageName(), null));
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          activity.startActivity(intent);
        }
        break;
      default:
        if (which == -2) {
          dialog.dismiss();
          activity.finish(); // close app
        }
    }
  }


}
