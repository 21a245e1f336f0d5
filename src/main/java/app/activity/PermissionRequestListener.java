/*
 * On the positive button (-1), dismisses the dialog and asks PermissionRequester for the stored
 * permissions with request code 124. Other buttons do nothing.
 */
package app.activity;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import app.core.PermissionRequester;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {
  public final ReaderBaseActivity activity;
  public final List permissions;

  public PermissionRequestListener(ReaderBaseActivity activity, ArrayList permissions) {
    this.activity = activity;
    this.permissions = permissions;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == -1) {
      dialog.dismiss();
      String[] perms = new String[this.permissions.size()];
      // The array is presized to the list's length, so toArray fills it in place. An empty list
      // yields an empty request.
      perms = (String[]) this.permissions.toArray(perms);
      PermissionRequester.requestPermissions(activity, perms, 124);
    }
  }
}
