// Stand-in for the AndroidX fragment transition's animation record (shrunk name): b() reports its animation finished
package androidx.fragment.app;

public class g_2 {
    final Runnable onComplete;
    boolean complete;

    public g_2(Runnable onComplete) {
        this.onComplete = onComplete;
    }

    /** Marks the animation finished; runs the completion action once. */
    public final void b() {
        if (!complete) {
            complete = true;
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }
}
