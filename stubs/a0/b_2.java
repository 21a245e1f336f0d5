// Stand-in for AndroidX LocalBroadcastManager (shrunk name); the app's broadcast.BroadcastQueue is the same class, so this sends through it
package a0;

import android.content.Context;
import android.content.Intent;

import broadcast.BroadcastQueue;

public final class b_2 {
    final BroadcastQueue queue;

    b_2(BroadcastQueue queue) {
        this.queue = queue;
    }

    /** getInstance */
    public static b_2 a(Context context) {
        return new b_2(BroadcastQueue.getInstance(context));
    }

    /** sendBroadcast: delivers intent to the receivers registered with BroadcastQueue. */
    public final boolean c(Intent intent) {
        return queue.sendBroadcast(intent);
    }
}
