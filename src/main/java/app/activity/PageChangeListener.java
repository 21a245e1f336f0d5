/*
 * Routes pager events to one of three hosts, chosen by mode: 0 for adding items, 1 for transaction
 * history, and any other value for the tutorial. In each branch the host is cast to that mode's
 * activity class, so the mode given to the constructor must match the host or the cast throws
 * ClassCastException.
 */
package app.activity;

import android.view.View;

import net.gartelix.mobilemerchantandroid.AddItemActivity;
import net.gartelix.mobilemerchantandroid.TransactionHistoryActivity;
import net.gartelix.mobilemerchantandroid.TutorialActivity;

import app.adapter.ActivityHost;
import app.audio2.TaskRunnable;
import app.cart.SessionState;
import model.CartItem;
import pager.PageChangeCallback;

/**
 * Page change listener shared by the add item, transaction history and tutorial pagers.
 */
public final class PageChangeListener implements PageChangeCallback  {
  public final int mode;
  public final ActivityHost host;

  public PageChangeListener(ActivityHost host, int mode) {
    this.mode = mode;
    this.host = host;
  }

  @Override
  public void onScrollStateChanged(int state) {
    switch (mode) {
      case 0:
        CartItem pendingItem = SessionState.getInstance().pendingItem;
        break;
      case 1:
        break;
      default:
        // Whenever the tutorial pager reports a nonzero scroll state, each current child's layer
        // type is reset to none.
        if (state != 0) {
          TutorialActivity act = (TutorialActivity) host;

            for (int i = 0; i < act.viewPager.getChildCount(); i++) {
              View child = act.viewPager.getChildAt(i);
              child.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
        break;
    }
  }

  @Override
  public void onPageSelected(int position) {
    switch (mode) {
      case 0:
        AddItemActivity addItemActivity = (AddItemActivity) host;
        if (position == 0) {
          addItemActivity.selectedTabText.setSelected(true);
          if (SessionState.getInstance().pendingItem != null) {
            // Work for the pending cart item is posted to the pager rather than run inline, and
            // only when such an item exists.
            addItemActivity.viewPager.post(new TaskRunnable(15, this));
          }
          // After the first tab is selected, this case ends here.
          break;
        } else if (position == 1) {
          addItemActivity.selectedTabText.setSelected(false);
        }
        break;
      case 1:
        TransactionHistoryActivity tx_act = (TransactionHistoryActivity) host;
        if (position == 0) {
          tx_act.selectedTabView.setSelected(true);
        } else if (position == 1) {
          tx_act.selectedTabView.setSelected(false);
        }

        // Positions 0 to 2 turn refresh on and 3 to 5 turn it off. For example, position 4
        // disables refresh, and position 6 leaves the flag as it was.
        if (position == 0 || position == 1 || position == 2) {
          tx_act.session.refreshEnabled = true;
        } else if (position == 3 || position == 4 || position == 5) {
          tx_act.session.refreshEnabled = false;
        }
         break;
      default:
        TutorialActivity tutorial_act = (TutorialActivity) host;
        tutorial_act.updateDots(position);

        tutorial_act.currentPage = position;
        // Page 13 is treated as the last tutorial page, so only there does the button read "Done".
        if (position == 13) {
          tutorial_act.skipButton.setText("Done");
        } else {
          tutorial_act.skipButton.setText("Skip");
        }
        break;
    }
  }

  @Override
  public void onPageScrolled(float position, int positionOffsetPixels) {}

}
