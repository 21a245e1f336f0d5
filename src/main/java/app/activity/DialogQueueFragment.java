/*
 * Keeps dialog requests in a static queue that all instances share. When the a0 override runs, it
 * empties the queue oldest first and turns each PendingDialog into a MessageDialogFragment, or
 * into a close request, depending on its kind. Message dialogs go under the tag "dialog" and
 * swiper dialogs under "swiper". The close kinds 4 and 7 pass those same tags to C.
 */
package app.activity;

import android.os.Bundle;

import java.util.Iterator;
import java.util.Vector;

import app.dialogs.MessageDialogFragment;

public class DialogQueueFragment extends androidx.fragment.app.q_2 {
  /**
   * Static, so every instance reads and removes from the same queue. While it is null, a0 skips
   * the draining loop.
   */
  public static Vector pendingActions;
  /**
   * Starts true and is set true again by Y. Only a0 sets it false, just before it begins draining.
   */
  public boolean paused = true;

  @Override
  public final void M(Bundle savedInstanceState)
  {
    K_3 = true;
  }

  @Override
  public final void Q(Bundle savedInstanceState)
  {
    super.Q(savedInstanceState);
    o0();
  }

  @Override
  public final void T()
  {
    K_3 = true;
  }

  @Override
  public final void Y()
  {
    K_3 = true;

    paused = true;
  }

  @Override
  public final void a0()
  {
    K_3 = true;

    /* Show all the queued dialogs */
    paused = false;

    if (pendingActions != null) {
      // The head is removed before it is dispatched, so the loop always advances. Kinds other than
      // 0, 3, 4, 5 and 7 are dropped with no effect.
      while (pendingActions.size() > 0) {
        PendingDialog action = (PendingDialog) pendingActions.elementAt(0);
        pendingActions.removeElementAt(0);

        if (action.kind == 0) {
          // message dialog
          androidx.fragment.app.n_2 messageDialog = MessageDialogFragment.newInstance(action.code, action.title, action.message, action.headerTitle, action.actionButtonTitle, action.positiveText, action.icon);
          messageDialog.u0(false);
          messageDialog.v0(w().u.b(), "dialog");
        }
        else if (action.kind == 4) {
          // close the message dialog
          androidx.fragment.app.n_2 activeDialog = (androidx.fragment.app.n_2) w().u.b().C("dialog");

          if (activeDialog != null) {
            activeDialog.s0(false, false);
          }

        } else if(action.kind == 3){
          // message dialog with custom buttons

          androidx.fragment.app.n_2 messageDialog = MessageDialogFragment.newInstance(action.code, "Authorize.Net", action.message, action.positiveText, action.negativeText, null, 0);

          // Kind 3 fills newInstance differently from kind 0. Its positive and negative texts go
          // in the header title and action button title slots, and its title is fixed.
          messageDialog.u0(false);
          messageDialog.v0(w().u.b(), "dialog");
        }
        else if (action.kind == 5) {
          // swiper dialog; further queued swiper dialogs are dropped
          androidx.fragment.app.n_2 messageDialog = MessageDialogFragment.newInstance(action.code, action.title, action.message, null, null, action.positiveText, action.icon);
          messageDialog.u0(false);
          messageDialog.v0(w().u.b(), "swiper");

          // After one swiper dialog is built, every other kind 5 entry still queued is removed, so
          // a burst of swiper requests gives one dialog. Removal goes through the iterator because
          // the queue is being walked.
          Iterator it = pendingActions.iterator();

          while (it.hasNext()) {
            PendingDialog queued = (PendingDialog) it.next();
            if (queued.kind == 5) {
              it.remove();
            }
          }
        } else if (action.kind == 7) {
          // close the swiper dialog
          androidx.fragment.app.n_2 unattendedDialog = (androidx.fragment.app.n_2) w().u.b().C("swiper");

          if (unattendedDialog != null) {
            unattendedDialog.s0(false, false);
          }

        }
      }
    }
  }
}
