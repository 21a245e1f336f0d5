// Stand-in for AndroidX FragmentManager (shrunk names as the app calls them; J_2 is its shrunk name)
package androidx.fragment.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

public class FragmentManager {
    final FragmentActivity host;
    final q_2 parent;
    /** Fragments added and not removed, in the order they were added. */
    final ArrayList<q_2> added = new ArrayList<>();
    /** Fragments taken off by a transaction on the back stack; kept until that entry is popped. */
    final ArrayList<q_2> held = new ArrayList<>();
    final ArrayList<BackStackRecord> backStack = new ArrayList<>();
    final ArrayList<Runnable> pending = new ArrayList<>();
    final Handler handler = new Handler(Looper.getMainLooper());
    final Runnable execCommit = new Runnable() {
        @Override
        public void run() {
            execPendingActions();
        }
    };
    int curState = q_2.INITIALIZING;
    boolean stateSaved;
    boolean destroyed;
    boolean executing;
    boolean menuChanged;

    FragmentManager(FragmentActivity host, q_2 parent) {
        this.host = host;
        this.parent = parent;
    }

    // ---- lookups ----

    /** The added fragment whose container (or layout) id is id, most recent first. */
    public final Fragment B(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            q_2 f = added.get(i);
            if (f.containerId == id) {
                return (Fragment) f;
            }
        }
        for (q_2 f : held) {
            if (f.containerId == id) {
                return (Fragment) f;
            }
        }
        return null;
    }

    /** The fragment added under tag, most recent first. */
    public final q_2 C(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = added.size() - 1; i >= 0; i--) {
            q_2 f = added.get(i);
            if (tag.equals(f.tag)) {
                return f;
            }
        }
        for (q_2 f : held) {
            if (tag.equals(f.tag)) {
                return f;
            }
        }
        return null;
    }

    final q_2 findByWho(String who) {
        for (q_2 f : new ArrayList<>(added)) {
            if (who.equals(f.who)) {
                return f;
            }
            if (f.childManager != null) {
                q_2 child = f.childManager.findByWho(who);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }

    // ---- queued actions ----

    /** Queues an action (a committed transaction or a back-stack pop) for the main thread. */
    public final void v(Runnable action, boolean allowStateLoss) {
        if (!allowStateLoss) {
            checkStateLoss();
        }
        if (destroyed || host == null) {
            if (allowStateLoss) {
                return;
            }
            throw new IllegalStateException("FragmentManager has been destroyed");
        }
        pending.add(action);
        if (pending.size() == 1) {
            handler.removeCallbacks(execCommit);
            handler.post(execCommit);
        }
    }

    final void checkStateLoss() {
        if (stateSaved) {
            throw new IllegalStateException("Can not perform this action after onSaveInstanceState");
        }
    }

    /** Runs every queued action now; returns whether there was any. */
    final boolean execPendingActions() {
        // A reentrant call returns false here. AndroidX instead throws IllegalStateException, and
        // it also requires the host's main thread, which this stub does not check.
        if (executing) {
            return false;
        }
        boolean didSomething = false;
        executing = true;
        try {
            while (!pending.isEmpty()) {
                ArrayList<Runnable> actions = new ArrayList<>(pending);
                pending.clear();
                handler.removeCallbacks(execCommit);
                for (Runnable action : actions) {
                    action.run();
                }
                didSomething = true;
            }
        } finally {
            executing = false;
        }
        for (q_2 f : new ArrayList<>(added)) {
            if (f.childManager != null) {
                didSomething |= f.childManager.execPendingActions();
            }
        }
        if (menuChanged) {
            menuChanged = false;
            host.invalidateOptionsMenu();
        }
        return didSomething;
    }

    // ---- operations used by transactions ----

    final void addFragment(q_2 f, int enterAnim) {
        if (added.contains(f)) {
            throw new IllegalStateException("Fragment already added: " + f);
        }
        held.remove(f);
        added.add(f);
        f.added = true;
        if (f.hasMenu && f.menuVisible) {
            menuChanged = true;
        }
        f.nextAnim = enterAnim;
        moveToState(f, curState);
    }

    /** Takes f off; keep holds it at CREATED for a back-stack pop, otherwise it is destroyed. */
    final void removeFragment(q_2 f, int exitAnim, boolean keep) {
        added.remove(f);
        f.added = false;
        if (f.hasMenu && f.menuVisible) {
            menuChanged = true;
        }
        f.nextAnim = exitAnim;
        if (keep) {
            if (!held.contains(f)) {
                held.add(f);
            }
            moveToState(f, Math.min(curState, q_2.CREATED));
        } else {
            held.remove(f);
            moveToState(f, q_2.INITIALIZING);
        }
    }

    final void addToBackStack(BackStackRecord record) {
        backStack.add(record);
    }

    /** Pops the top entry (id &lt; 0) or the entries above id, and id itself when flags has bit 1. */
    final boolean popBackStackState(int id, int flags) {
        if (backStack.isEmpty()) {
            return false;
        }
        int last;
        if (id < 0) {
            last = backStack.size() - 1;
        } else {
            last = -1;
            for (int i = backStack.size() - 1; i >= 0; i--) {
                if (backStack.get(i).index == id) {
                    last = (flags & 1) != 0 ? i : i + 1;
                    break;
                }
            }
            if (last < 0 || last >= backStack.size()) {
                return false;
            }
        }
        for (int i = backStack.size() - 1; i >= last; i--) {
            BackStackRecord record = backStack.remove(i);
            record.executePopOps();
        }
        return true;
    }

    /** Pops the top back-stack entry at once; false when there is none. */
    final boolean popBackStackImmediate() {
        checkStateLoss();
        execPendingActions();
        boolean popped = popBackStackState(-1, 0);
        if (menuChanged) {
            menuChanged = false;
            host.invalidateOptionsMenu();
        }
        return popped;
    }

    // ---- fragment states ----

    final void dispatchState(int state) {
        curState = state;
        for (q_2 f : new ArrayList<>(added)) {
            moveToState(f, state);
        }
        if (state < q_2.CREATED) {
            for (q_2 f : new ArrayList<>(held)) {
                moveToState(f, state);
            }
            held.clear();
        } else if (state < q_2.ACTIVITY_CREATED) {
            for (q_2 f : new ArrayList<>(held)) {
                moveToState(f, state);
            }
        }
    }

    final ViewGroup findContainer(int id) {
        View v;
        if (parent != null) {
            v = parent.view != null ? parent.view.findViewById(id) : null;
        } else {
            v = host.findViewById(id);
        }
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    final void moveToState(q_2 f, int newState) {
        if (!f.added && newState > q_2.CREATED) {
            newState = q_2.CREATED;
        }
        if (f.state < newState) {
            if (f.state == q_2.INITIALIZING) {
                f.host = host;
                f.x = this;
                f.A = parent;
                if (f.who == null) {
                    f.who = FragmentActivity.nextWho();
                }
                // K_3 is cleared before each callback but never read afterwards. AndroidX throws
                // SuperNotCalledException when a lifecycle callback does not call through to
                // super.
                f.K_3 = false;
                f.P(host);
                if (!f.created) {
                    f.K_3 = false;
                    f.Q(f.savedState);
                    f.created = true;
                }
                f.state = q_2.CREATED;
                if (f.childManager != null) {
                    f.childManager.dispatchState(q_2.CREATED);
                }
            }
            if (f.state == q_2.CREATED && newState > q_2.CREATED) {
                if (!f.inLayout || f.view == null) {
                    ViewGroup container = null;
                    if (f.containerId != 0) {
                        container = findContainer(f.containerId);
                        if (container == null && !f.inLayout) {
                            throw new IllegalArgumentException("No view found for id 0x"
                                    + Integer.toHexString(f.containerId) + " for fragment " + f);
                        }
                    }
                    f.container = container;
                    LayoutInflater inflater = host.getLayoutInflater();
                    View view = f.performCreateView(inflater, container);
                    f.view = view;
                    if (view != null && container != null) {
                        container.addView(view);
                        startAnimation(f, view);
                    }
                }
                f.K_3 = false;
                f.M(f.savedState);
                f.savedState = null;
                f.state = q_2.ACTIVITY_CREATED;
                if (f.childManager != null) {
                    f.childManager.dispatchState(q_2.ACTIVITY_CREATED);
                }
            }
            if (f.state == q_2.ACTIVITY_CREATED && newState > q_2.ACTIVITY_CREATED) {
                f.performStart();
                f.state = q_2.STARTED;
                if (f.childManager != null) {
                    f.childManager.dispatchState(q_2.STARTED);
                }
            }
            if (f.state == q_2.STARTED && newState > q_2.STARTED) {
                f.K_3 = false;
                f.a0();
                f.state = q_2.RESUMED;
                if (f.childManager != null) {
                    f.childManager.dispatchState(q_2.RESUMED);
                }
            }
        } else if (f.state > newState) {
            if (f.state == q_2.RESUMED && newState < q_2.RESUMED) {
                if (f.childManager != null) {
                    f.childManager.dispatchState(q_2.STARTED);
                }
                f.K_3 = false;
                f.Y();
                f.state = q_2.STARTED;
            }
            if (f.state == q_2.STARTED && newState < q_2.STARTED) {
                if (f.childManager != null) {
                    f.childManager.dispatchState(q_2.ACTIVITY_CREATED);
                }
                f.performStop();
                f.state = q_2.ACTIVITY_CREATED;
            }
            if (f.state == q_2.ACTIVITY_CREATED && newState < q_2.ACTIVITY_CREATED) {
                if (f.childManager != null) {
                    f.childManager.dispatchState(q_2.CREATED);
                }
                f.performDestroyView();
                View view = f.view;
                ViewGroup container = f.container;
                if (view != null && container != null) {
                    if (!destroyed && startAnimation(f, view)) {
                        final ViewGroup c = container;
                        final View v = view;
                        c.startViewTransition(v);
                        view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                c.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        c.endViewTransition(v);
                                    }
                                });
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                    container.removeView(view);
                }
                f.view = null;
                f.container = null;
                f.inLayout = false;
                f.state = q_2.CREATED;
            }
            if (f.state == q_2.CREATED && newState < q_2.CREATED) {
                boolean keep = f.retainInstance && host.isChangingConfigurations();
                if (f.childManager != null) {
                    f.childManager.destroyed = true;
                    f.childManager.dispatchState(q_2.INITIALIZING);
                    f.childManager = null;
                }
                if (!keep) {
                    f.K_3 = false;
                    f.T();
                    f.created = false;
                }
                f.K_3 = false;
                f.V();
                f.state = q_2.INITIALIZING;
                f.host = null;
                if (!keep) {
                    f.x = null;
                }
            }
        }
        f.nextAnim = 0;
    }

    /** Runs the fragment's pending transition animation on view; false when it has none. */
    private boolean startAnimation(q_2 f, View view) {
        if (f.nextAnim == 0) {
            return false;
        }
        // Only view Animation resources load here. AndroidX also accepts Animator resources for
        // fragment transitions.
        Animation animation = AnimationUtils.loadAnimation(host, f.nextAnim);
        view.startAnimation(animation);
        return true;
    }

    // ---- menus ----

    final boolean dispatchCreateOptionsMenu(Menu menu) {
        boolean show = false;
        for (q_2 f : new ArrayList<>(added)) {
            if (f.hasMenu && f.menuVisible) {
                f.R(menu);
                show = true;
            }
            if (f.childManager != null) {
                show |= f.childManager.dispatchCreateOptionsMenu(menu);
            }
        }
        return show;
    }

    final boolean dispatchPrepareOptionsMenu(Menu menu) {
        boolean show = false;
        for (q_2 f : new ArrayList<>(added)) {
            if (f.hasMenu && f.menuVisible) {
                f.Z(menu);
                show = true;
            }
            if (f.childManager != null) {
                show |= f.childManager.dispatchPrepareOptionsMenu(menu);
            }
        }
        return show;
    }

    final boolean dispatchOptionsItemSelected(MenuItem item) {
        for (q_2 f : new ArrayList<>(added)) {
            if (f.hasMenu && f.menuVisible && f.X(item)) {
                return true;
            }
            if (f.childManager != null && f.childManager.dispatchOptionsItemSelected(item)) {
                return true;
            }
        }
        return false;
    }

    // ---- saved and retained state ----

    /** The retained fragments, handed to the next instance of the activity. */
    final ArrayList<q_2> retained() {
        ArrayList<q_2> list = new ArrayList<>();
        for (q_2 f : added) {
            if (f.retainInstance && !f.inLayout) {
                list.add(f);
            }
        }
        return list;
    }

    final void restoreRetained(ArrayList<q_2> fragments) {
        for (q_2 f : fragments) {
            f.state = q_2.INITIALIZING;
            f.view = null;
            f.container = null;
            added.add(f);
            f.added = true;
            moveToState(f, curState);
        }
    }

    final ArrayList<Bundle> saveFragments() {
        ArrayList<Bundle> list = new ArrayList<>();
        for (q_2 f : added) {
            if (f.retainInstance) {
                continue;
            }
            Bundle b = new Bundle();
            b.putString("class", f.getClass().getName());
            b.putString("tag", f.tag);
            b.putInt("id", f.containerId);
            b.putBoolean("inLayout", f.inLayout);
            b.putBundle("arguments", f.l);
            Bundle state = new Bundle();
            f.b0(state);
            b.putBundle("state", state);
            list.add(b);
        }
        return list;
    }

    final void restoreFragments(ArrayList<Bundle> list) {
        for (Bundle b : list) {
            q_2 f = FragmentActivity.instantiate(host, b.getString("class"));
            f.tag = b.getString("tag");
            f.containerId = b.getInt("id");
            f.inLayout = b.getBoolean("inLayout");
            f.l = b.getBundle("arguments");
            f.savedState = b.getBundle("state");
            added.add(f);
            f.added = true;
            moveToState(f, curState);
        }
    }

    /**
     * Nothing is written to outState. In AndroidX this call gathers the saved state of every
     * active fragment.
     */
    final void saveAllState(Bundle outState) {
        execPendingActions();
        noteStateSaved(true);
    }

    /** After a save (or stop) commits that may not lose state throw, here and in child managers. */
    final void noteStateSaved(boolean saved) {
        stateSaved = saved;
        for (q_2 f : added) {
            if (f.childManager != null) {
                f.childManager.noteStateSaved(saved);
            }
        }
    }
}
