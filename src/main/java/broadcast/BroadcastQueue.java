package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * In-process broadcasts: receivers registered here get the intents sent here (matched by their
 * filters), delivered on the main thread. Nothing leaves the app.
 */
public final class BroadcastQueue {
    private static BroadcastQueue instance;

    private final Context appContext;
    private final Handler mainHandler;
    /**
     * receivers and filters are parallel lists: entry i of one pairs with entry i of the other.
     * Both change together under the receivers lock.
     */
    private final ArrayList<BroadcastReceiver> receivers = new ArrayList<>();
    private final ArrayList<IntentFilter> filters = new ArrayList<>();

    private BroadcastQueue(Context context) {
        this.appContext = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static BroadcastQueue getInstance(Context context) {
        // Locks the class so two first calls cannot create two instances.
        synchronized (BroadcastQueue.class) {
            if (instance == null) {
                // Keeping the application context stops the singleton from holding an Activity.
                // The given context is used when it has none.
                instance = new BroadcastQueue(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
            return instance;
        }
    }

    public static BroadcastQueue get(Context context) {
        return getInstance(context);
    }

    public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            receivers.add(receiver);
            filters.add(filter);
        }
    }

    public final void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public final void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            // Walks backwards so a removal does not skip the next entry; every registration of the
            // receiver is removed.
            for (int i = receivers.size() - 1; i >= 0; i--) {
                if (receivers.get(i) == receiver) {
                    receivers.remove(i);
                    filters.remove(i);
                }
            }
        }
    }

    public final void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /** Returns true when at least one registered receiver matches the intent. */
    public final boolean sendBroadcast(final Intent intent) {
        final ArrayList<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (receivers) {
            for (int i = 0; i < receivers.size(); i++) {
                IntentFilter filter = filters.get(i);
                // IntentFilter.match returns a negative code for no match and a non-negative one
                // for a match.
                if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                        intent.getScheme(), intent.getData(), intent.getCategories(), "BroadcastQueue") >= 0) {
                    matched.add(receivers.get(i));
                }
            }
        }
        if (matched.isEmpty()) {
            return false;
        }
        // Delivery runs later on the main thread without the lock, so onReceive may register or
        // unregister receivers.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : matched) {
                    receiver.onReceive(appContext, intent);
                }
            }
        });
        // True means delivery was queued, not that receivers have run; a receiver unregistered in
        // between still gets it.
        return true;
    }
}
