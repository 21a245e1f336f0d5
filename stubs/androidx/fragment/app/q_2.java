// Stand-in for AndroidX Fragment (shrunk names as the app calls them; androidx.fragment.app.Fragment extends it)
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class q_2 {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    /** Set by every lifecycle callback of this class; subclasses that skip super set it themselves. */
    public boolean K_3;
    /** The arguments given with setArguments / l0. */
    public Bundle l;
    /** The parent fragment when this one was added to another fragment's child manager (x()). */
    public q_2 A;

    int state = INITIALIZING;
    String who;
    String tag;
    int containerId;
    int nextAnim;
    boolean added;
    boolean created;
    boolean inLayout;
    boolean retainInstance;
    boolean hasMenu;
    boolean menuVisible = true;
    boolean userVisibleHint = true;
    Bundle savedState;
    View view;
    ViewGroup container;
    FragmentActivity host;
    /** The manager this fragment is added to (mFragmentManager; x() is its child manager). */
    public FragmentManager x;
    J_2 childManager;

    public q_2() {
    }

    // ---- arguments, host and resources ----

    public final void l0(Bundle args) {
        this.l = args;
    }

    public void setArguments(Bundle args) {
        l0(args);
    }

    /** The hosting activity, or null when the fragment is not attached. */
    public final u_2 w() {
        return (u_2) host;
    }

    public final u_2 getActivity() {
        return w();
    }

    /** The hosting activity as a context; throws when the fragment is not attached. */
    public final Context y() {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return host;
    }

    public final Resources F() {
        return y().getResources();
    }

    public final String getString(int resId) {
        return F().getString(resId);
    }

    /** getString under its shrunk name. */
    public final String I(int resId) {
        return getString(resId);
    }

    final boolean isAdded() {
        return host != null && added;
    }

    /** isVisible: added, with its view attached to a window and shown. */
    public final boolean L() {
        return isAdded() && view != null && view.getWindowToken() != null
                && view.getVisibility() == View.VISIBLE;
    }

    /** The manager for fragments placed inside this one. */
    public final J_2 x() {
        if (childManager == null) {
            if (host == null) {
                throw new IllegalStateException("Fragment " + this + " has not been attached yet.");
            }
            childManager = new J_2(host, this);
            childManager.stateSaved = x != null && x.stateSaved;
            childManager.dispatchState(state);
        }
        return childManager;
    }

    // ---- flags ----

    /** Keeps this instance (not re-created) across a re-creation of its activity. */
    public final void o0() {
        retainInstance = true;
    }

    /** This fragment takes part in the options menu (R, Z, X). */
    public final void m0() {
        if (!hasMenu) {
            hasMenu = true;
            if (added && host != null) {
                host.invalidateOptionsMenu();
            }
        }
    }

    public void p0(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
    }

    void setMenuVisibility(boolean visible) {
        if (menuVisible != visible) {
            menuVisible = visible;
            if (hasMenu && added && host != null) {
                host.invalidateOptionsMenu();
            }
        }
    }

    // ---- starting activities ----

    public final void q0(Intent intent) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivity(intent);
    }

    /** Starts an activity whose result comes back to N of this fragment. */
    public final void r0(Intent intent, int requestCode) {
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        host.startActivityFromFragment(this, intent, requestCode);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        r0(intent, requestCode);
    }

    // ---- lifecycle callbacks (overridden by the app under these names) ----

    /** onAttach(Activity) */
    public void O(Activity activity) {
        K_3 = true;
    }

    /** onAttach(Context) */
    public void onAttach(Context context) {
        K_3 = true;
        if (host != null) {
            K_3 = false;
            O(host);
        }
    }

    /** onAttach(Context) under its shrunk name; the manager calls this one. */
    public void P(Context context) {
        onAttach(context);
    }

    /** onCreate */
    public void Q(Bundle savedInstanceState) {
        K_3 = true;
    }

    /** onCreateView; no view by default. */
    public View S(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    /** onActivityCreated */
    public void M(Bundle savedInstanceState) {
        K_3 = true;
    }

    /** onResume */
    public void a0() {
        K_3 = true;
    }

    /** onPause */
    public void Y() {
        K_3 = true;
    }

    /** onStop */
    public void d0() {
        K_3 = true;
    }

    /** onDestroy */
    public void T() {
        K_3 = true;
    }

    /** onDetach */
    public void V() {
        K_3 = true;
    }

    /** onSaveInstanceState */
    public void b0(Bundle outState) {
    }

    /** onActivityResult */
    public void N(int requestCode, int resultCode, Intent data) {
    }

    /** onCreateOptionsMenu */
    public void R(Menu menu) {
    }

    /** onPrepareOptionsMenu */
    public void Z(Menu menu) {
    }

    /** onOptionsItemSelected */
    public boolean X(MenuItem item) {
        return false;
    }

    // ---- hooks used by the manager ----

    /** Builds the view; DialogFragment builds its dialog here too. */
    View performCreateView(LayoutInflater inflater, ViewGroup parent) {
        return S(inflater, parent);
    }

    /** onStart */
    void performStart() {
        K_3 = true;
    }

    /** onStop */
    void performStop() {
        // Unlike AndroidX, K_3 is not checked after d0 returns, so a subclass that skips super
        // gets no SuperNotCalledException.
        K_3 = false;
        d0();
    }

    /**
     * Does nothing in this stub; AndroidX calls onDestroyView from here.
     */
    void performDestroyView() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName());
        sb.append('{').append(Integer.toHexString(System.identityHashCode(this)));
        if (containerId != 0) {
            sb.append(" id=0x").append(Integer.toHexString(containerId));
        }
        if (tag != null) {
            sb.append(" tag=").append(tag);
        }
        return sb.append('}').toString();
    }
}
