// Stand-in for AndroidX FragmentManager.PopBackStackState (shrunk name): a queued back-stack pop
package androidx.fragment.app;

public final class I_2 implements Runnable {
    final FragmentManager manager;
    final int id;
    final int flags;

    /** id -1 pops the top entry; otherwise entries down to id (flags 1: including it). */
    public I_2(FragmentManager manager, int id, int flags) {
        this.manager = manager;
        this.id = id;
        this.flags = flags;
    }

    @Override
    public final void run() {
        manager.popBackStackState(id, flags);
    }
}
