// Stand-in for AndroidX BackStackRecord, a fragment transaction (shrunk names as the app calls them; a_2 is its shrunk name)
package androidx.fragment.app;

import java.util.ArrayList;

public class BackStackRecord {
    static final int OP_ADD = 1;
    static final int OP_REPLACE = 2;
    static final int OP_REMOVE = 3;
    static final int OP_DETACH = 6;
    static final int OP_ATTACH = 7;

    static final class Op {
        final int cmd;
        final q_2 fragment;
        final ArrayList<q_2> replaced = new ArrayList<>();
        int enterAnim;
        int exitAnim;
        int popEnterAnim;
        int popExitAnim;

        Op(int cmd, q_2 fragment) {
            this.cmd = cmd;
            this.fragment = fragment;
        }
    }

    final FragmentManager manager;
    final ArrayList<Op> ops = new ArrayList<>();
    boolean addToBackStack;
    boolean committed;
    int index = -1;

    /** Enter, exit, pop-enter and pop-exit animations for the operations added after they are set. */
    public int b;
    public int c;
    public int d;
    public int e;

    public BackStackRecord(FragmentManager manager) {
        this.manager = manager;
    }

    /** Adds an add (1), replace (2) or remove (3) of fragment, in container containerViewId when not 0. */
    public final void f(int containerViewId, q_2 fragment, String tag, int opcmd) {
        // No check that the fragment class is public and static, unlike AndroidX, which throws
        // IllegalStateException for one it could not recreate.
        if (tag != null) {
            if (fragment.tag != null && !tag.equals(fragment.tag)) {
                throw new IllegalStateException("Can't change tag of fragment " + fragment + ": was "
                        + fragment.tag + " now " + tag);
            }
            fragment.tag = tag;
        }
        if (containerViewId != 0) {
            if (containerViewId == -1) {
                throw new IllegalArgumentException("Can't add fragment " + fragment + " with tag " + tag
                        + " to container view with no id");
            }
            if (fragment.containerId != 0 && fragment.containerId != containerViewId) {
                throw new IllegalStateException("Can't change container ID of fragment " + fragment + ": was "
                        + fragment.containerId + " now " + containerViewId);
            }
            fragment.containerId = containerViewId;
        }
        if (fragment.x == null) {
            fragment.x = manager;
        }
        addOp(new Op(opcmd, fragment));
    }

    public final void doAddOp(int containerViewId, q_2 fragment, String tag, int opcmd) {
        f(containerViewId, fragment, tag, opcmd);
    }

    /** Removes fragment. */
    public final void j(q_2 fragment) {
        addOp(new Op(OP_REMOVE, fragment));
    }

    /** Takes fragment's view down and keeps the fragment, for a later attach. */
    final void detach(q_2 fragment) {
        addOp(new Op(OP_DETACH, fragment));
    }

    /** Brings a detached fragment back. */
    final void attach(q_2 fragment) {
        addOp(new Op(OP_ATTACH, fragment));
    }

    private void addOp(Op op) {
        op.enterAnim = b;
        op.exitAnim = c;
        op.popEnterAnim = d;
        op.popExitAnim = e;
        ops.add(op);
    }

    /** Puts this transaction on the back stack, so a back press or pop reverses it. */
    public final void c() {
        addToBackStack = true;
    }

    /** Commits; the operations run on the main thread soon after. Returns the back-stack index or -1. */
    public final int e(boolean allowStateLoss) {
        if (committed) {
            throw new IllegalStateException("commit already called");
        }
        committed = true;
        if (addToBackStack) {
            // The index is the back-stack size at commit, unlike AndroidX, which hands out the
            // next value of a counter.
            index = manager.backStack.size();
        }
        manager.v(new Runnable() {
            @Override
            public void run() {
                executeOps();
            }
        }, allowStateLoss);
        return index;
    }

    final void executeOps() {
        for (Op op : ops) {
            q_2 f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    manager.addFragment(f, op.enterAnim);
                    if (addToBackStack && f instanceof n_2) {
                        ((n_2) f).backStackId = index;
                    }
                    break;
                case OP_REPLACE:
                    op.replaced.clear();
                    for (q_2 old : new ArrayList<>(manager.added)) {
                        if (old != f && old.containerId == f.containerId) {
                            op.replaced.add(old);
                            manager.removeFragment(old, op.exitAnim, addToBackStack);
                        }
                    }
                    if (!manager.added.contains(f)) {
                        manager.addFragment(f, op.enterAnim);
                    }
                    break;
                case OP_REMOVE:
                    manager.removeFragment(f, op.exitAnim, addToBackStack);
                    break;
                case OP_DETACH:
                    manager.removeFragment(f, op.exitAnim, true);
                    break;
                case OP_ATTACH:
                    manager.addFragment(f, op.enterAnim);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
        if (addToBackStack) {
            manager.addToBackStack(this);
        }
    }

    final void executePopOps() {
        for (int i = ops.size() - 1; i >= 0; i--) {
            Op op = ops.get(i);
            q_2 f = op.fragment;
            switch (op.cmd) {
                case OP_ADD:
                    manager.removeFragment(f, op.popExitAnim, false);
                    break;
                case OP_REPLACE:
                    manager.removeFragment(f, op.popExitAnim, false);
                    for (q_2 old : op.replaced) {
                        manager.addFragment(old, op.popEnterAnim);
                    }
                    break;
                case OP_REMOVE:
                case OP_DETACH:
                    manager.addFragment(f, op.popEnterAnim);
                    break;
                case OP_ATTACH:
                    manager.removeFragment(f, op.popExitAnim, true);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown cmd: " + op.cmd);
            }
        }
    }
}
