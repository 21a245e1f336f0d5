// Stand-in for AndroidX emoji2's named thread factory (shrunk a_2): background threads named after the loader.
package androidx.emoji2.text;

import java.util.concurrent.ThreadFactory;

public final class a_2 implements ThreadFactory {
    public final String a;

    public a_2(String name) {
        this.a = name;
    }

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, a);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
