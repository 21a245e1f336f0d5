/*
 * Starts emoji data loading off the calling thread: a builds a private executor and submits an
 * EmojiFontLoader task, which is given this initializer, the callback and the executor itself.
 */
package actionmode;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.allreceipts.login.ReceiptPrinter;

/**
 * Runs the load on a single background thread that is released after 15 seconds of
 * inactivity.
 */
public final class EmojiInitializer implements androidx.emoji2.text.i_2 {

    public final Context mContext;

    public EmojiInitializer(final int _switch, final Context context) {
        // A _switch of 1 keeps the application context; any other value stores context as given.
        if (_switch != 1) {

            mContext = context;
        } else {
            mContext = context.getApplicationContext();
        }
    }

    @Override
    public final void a(ReceiptPrinter initCallback) {
        androidx.emoji2.text.a_2 mThreadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        final ThreadPoolExecutor executor = new ThreadPoolExecutor(
                0,
                1,
                15,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque<Runnable>(),
                mThreadFactory);
        // The unbounded deque queues further tasks instead of rejecting them, and with core size 0
        // this call lets the lone worker time out.
        executor.allowCoreThreadTimeOut(true);
        executor.execute(new androidx.emoji2.text.EmojiFontLoader(this, initCallback, executor,0));
    }
}
