// Stand-in for AndroidX DialogFragment (shrunk names as the app calls them; androidx.fragment.app.DialogFragment extends it)
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class n_2 extends Fragment implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    /** The shown dialog (mDialog). */
    public Dialog l0;
    boolean showsDialog = true;
    boolean cancelable = true;
    boolean dismissed;
    boolean shownByMe;
    boolean viewDestroyed;
    /** The back-stack entry that added this dialog (mBackStackId), or -1. */
    int backStackId = -1;

    public n_2() {
    }

    /** onCreate: a fragment added without a container shows its view in a dialog. */
    @Override
    public void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        showsDialog = containerId == 0;
    }

    /** onCreateDialog; a plain dialog unless overridden. */
    public Dialog t0() {
        return new Dialog(y());
    }

    /** setCancelable */
    public final void u0(boolean cancelable) {
        this.cancelable = cancelable;
        if (l0 != null) {
            l0.setCancelable(cancelable);
        }
    }

    public final void setCancelable(boolean cancelable) {
        u0(cancelable);
    }

    /** show: adds this fragment to manager under tag. */
    public void v0(FragmentManager manager, String tag) {
        dismissed = false;
        shownByMe = true;
        BackStackRecord transaction = new BackStackRecord(manager);
        transaction.f(0, this, tag, 1);
        transaction.e(false);
    }

    public final void show(FragmentManager manager, String tag) {
        v0(manager, tag);
    }

    /** Closes the dialog and removes this fragment (allowStateLoss: commit even after state save). */
    public final void s0(boolean allowStateLoss, boolean fromOnDismiss) {
        // fromOnDismiss is ignored. AndroidX uses it to decide whether to run onDismiss itself
        // after dismissing the dialog.
        if (dismissed) {
            return;
        }
        dismissed = true;
        shownByMe = false;
        if (l0 != null) {
            l0.setOnDismissListener(null);
            l0.dismiss();
        }
        viewDestroyed = true;
        if (backStackId >= 0) {
            // shown with the back stack: its entry goes with it
            final FragmentManager manager = x;
            final int id = backStackId;
            backStackId = -1;
            manager.v(new Runnable() {
                @Override
                public void run() {
                    manager.popBackStackState(id, 1);
                }
            }, allowStateLoss);
        } else if (x != null) {
            BackStackRecord transaction = new BackStackRecord(x);
            transaction.j(this);
            transaction.e(allowStateLoss);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!viewDestroyed) {
            s0(true, true);
        }
    }

    @Override
    View performCreateView(LayoutInflater inflater, ViewGroup parent) {
        if (!showsDialog) {
            return super.performCreateView(inflater, parent);
        }
        l0 = t0();
        View content = S(inflater, null);
        if (content != null) {
            l0.setContentView(content);
        }
        l0.setOwnerActivity(host);
        l0.setCancelable(cancelable);
        l0.setOnCancelListener(this);
        l0.setOnDismissListener(this);
        viewDestroyed = false;
        return null;
    }

    @Override
    void performStart() {
        super.performStart();
        if (l0 != null) {
            viewDestroyed = false;
            l0.show();
        }
    }

    @Override
    void performStop() {
        super.performStop();
        if (l0 != null) {
            l0.hide();
        }
    }

    @Override
    void performDestroyView() {
        if (l0 != null) {
            viewDestroyed = true;
            l0.setOnDismissListener(null);
            l0.dismiss();
            if (!dismissed) {
                onDismiss(l0);
            }
            l0 = null;
        }
    }
}
