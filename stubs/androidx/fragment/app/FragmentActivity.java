// Stand-in for AndroidX FragmentActivity (shrunk names as the app calls them; u_2 is its shrunk name)
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.ComponentActivity;

import java.util.ArrayList;

public class FragmentActivity extends ComponentActivity {
    static final String FRAGMENTS_TAG = "android:support:fragments";
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /** The activity's fragments: u.b() is its fragment manager. */
    public final l_2 u;
    final SparseArray<String> pendingRequests = new SparseArray<>();
    int nextRequestIndex;
    static int nextWho;

    public FragmentActivity() {
        u = new l_2(new J_2(this, null));
    }

    final J_2 fragments() {
        return u.manager;
    }

    /** A name for a fragment, unique in the process (retained fragments keep theirs). */
    static synchronized String nextWho() {
        return "f" + (nextWho++);
    }

    static q_2 instantiate(Context context, String className) {
        try {
            Class<?> cls = Class.forName(className, false, context.getClassLoader());
            return (q_2) cls.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to instantiate fragment " + className
                    + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        J_2 manager = fragments();
        manager.noteStateSaved(false);
        manager.dispatchState(q_2.CREATED);
        Object last = getLastNonConfigurationInstance();
        if (last instanceof RetainedFragments) {
            manager.restoreRetained(((RetainedFragments) last).fragments);
        }
        if (savedInstanceState != null) {
            ArrayList<Bundle> saved = savedInstanceState.getParcelableArrayList(FRAGMENTS_TAG);
            if (saved != null) {
                manager.restoreFragments(saved);
            }
        }
    }

    /** Builds the fragments that layouts declare with a fragment tag. */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = attrs.getAttributeValue(ANDROID_NS, "name");
        }
        int id = attrs.getAttributeResourceValue(ANDROID_NS, "id", View.NO_ID);
        String tag = attrs.getAttributeValue(ANDROID_NS, "tag");
        int containerId = parent != null ? parent.getId() : 0;
        if (containerId == View.NO_ID && id == View.NO_ID && tag == null) {
            throw new IllegalArgumentException(attrs.getPositionDescription()
                    + ": Must specify unique android:id, android:tag, or have a parent with an id for " + className);
        }
        J_2 manager = fragments();
        q_2 fragment = id != View.NO_ID ? manager.B(id) : null;
        // No lookup by the parent's id and no duplicate error for a fragment already in a layout,
        // unlike AndroidX, which does both.
        if (fragment == null && tag != null) {
            fragment = manager.C(tag);
        }
        if (fragment == null) {
            fragment = instantiate(context, className);
            fragment.inLayout = true;
            fragment.containerId = id != View.NO_ID ? id : containerId;
            fragment.tag = tag;
            manager.added.add(fragment);
            fragment.added = true;
        } else {
            fragment.inLayout = true;
        }
        manager.moveToState(fragment, q_2.CREATED);
        View view = fragment.performCreateView(getLayoutInflater(), parent instanceof ViewGroup ? (ViewGroup) parent : null);
        if (view == null) {
            throw new IllegalStateException("Fragment " + className + " did not create a view.");
        }
        fragment.view = view;
        if (id != View.NO_ID) {
            view.setId(id);
        }
        if (view.getTag() == null) {
            view.setTag(tag);
        }
        if (manager.curState > q_2.CREATED) {
            manager.moveToState(fragment, manager.curState);
        }
        return view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        J_2 manager = fragments();
        manager.noteStateSaved(false);
        manager.execPendingActions();
        manager.dispatchState(q_2.ACTIVITY_CREATED);
        manager.dispatchState(q_2.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        J_2 manager = fragments();
        manager.noteStateSaved(false);
        manager.execPendingActions();
        manager.dispatchState(q_2.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments().dispatchState(q_2.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        J_2 manager = fragments();
        manager.noteStateSaved(true);
        manager.dispatchState(q_2.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        J_2 manager = fragments();
        manager.execPendingActions();
        manager.destroyed = true;
        manager.dispatchState(q_2.INITIALIZING);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        J_2 manager = fragments();
        manager.saveAllState(outState);
        ArrayList<Bundle> saved = manager.saveFragments();
        if (!saved.isEmpty()) {
            outState.putParcelableArrayList(FRAGMENTS_TAG, saved);
        }
    }

    /** Hands the retained fragments to the activity that replaces this one. */
    @Override
    public Object onRetainNonConfigurationInstance() {
        ArrayList<q_2> retained = fragments().retained();
        return retained.isEmpty() ? null : new RetainedFragments(retained);
    }

    static final class RetainedFragments {
        final ArrayList<q_2> fragments;

        RetainedFragments(ArrayList<q_2> fragments) {
            this.fragments = fragments;
        }
    }

    @Override
    public void onBackPressed() {
        J_2 manager = fragments();
        if (!manager.stateSaved) {
            manager.execPendingActions();
        }
        if (!manager.backStack.isEmpty() && manager.popBackStackImmediate()) {
            return;
        }
        ComponentActivity.superOnBackPressed(this);
    }

    // ---- options menu: fragments that called m0() take part ----

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        boolean show = super.onCreatePanelMenu(featureId, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            show |= fragments().dispatchCreateOptionsMenu(menu);
        }
        return show;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        boolean show = super.onPreparePanel(featureId, view, menu);
        if (featureId == Window.FEATURE_OPTIONS_PANEL && menu != null) {
            show |= fragments().dispatchPrepareOptionsMenu(menu);
        }
        return show;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (super.onMenuItemSelected(featureId, item)) {
            return true;
        }
        return featureId == Window.FEATURE_OPTIONS_PANEL && fragments().dispatchOptionsItemSelected(item);
    }

    // ---- results for fragments ----

    final void startActivityFromFragment(q_2 fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) {
            throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        }
        // An index still waiting for its result is reused without a check, and pending results
        // have no limit, unlike AndroidX, which skips busy indexes and throws when too many are
        // pending.
        int index = nextRequestIndex;
        nextRequestIndex = (nextRequestIndex + 1) % 0x7ffe;
        pendingRequests.put(index, fragment.who);
        startActivityForResult(intent, ((index + 1) << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >> 16;
        if (index != 0) {
            index--;
            String who = pendingRequests.get(index);
            pendingRequests.remove(index);
            if (who != null) {
                q_2 fragment = fragments().findByWho(who);
                if (fragment != null) {
                    fragment.N(requestCode & 0xffff, resultCode, data);
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
