/*
 * Handles tutorial dialog buttons by leaving for MainActivity with the same transition animations.
 * Mode 0 sets a boolean extra asking MainActivity to resume the transaction. Any other mode first
 * clears the cart and then starts MainActivity without the extra. Both modes act on every button,
 * since which is never checked.
 */
package app.activity;

import net.gartelix.mobilemerchantandroid.R;
import android.content.DialogInterface;
import android.content.Intent;

import net.gartelix.mobilemerchantandroid.TutorialActivity;
import net.gartelix.mobilemerchantandroid.sku.MainActivity;

import app.callbacks.AppController;

/**
 * Click listener for the tutorial's dialogs.
 */
public final class TutorialDialogClickListener implements DialogInterface.OnClickListener {
  public final int mode;
  public final TutorialActivity activity;

  public TutorialDialogClickListener(TutorialActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (mode) {
      case 0:
        dialog.dismiss();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("KEY_INTENT_EXTRA_RESUME_TRANSACTION", true);

        // overridePendingTransition is called right after startActivity, so the enter and exit
        // animations apply to this switch.
        activity.finish();
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        break;
      default:
        dialog.dismiss();
        AppController.getInstance().clearCart(activity, false);

        Intent gotoMain = new Intent(activity, MainActivity.class);
        activity.finish();
        activity.startActivity(gotoMain);
        activity.overridePendingTransition(R.anim.screen_enter, R.anim.screen_exit);
        break;
    }
  }
}
