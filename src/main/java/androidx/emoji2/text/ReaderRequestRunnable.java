package androidx.emoji2.text;

import app.reader2.TerminalLink;
import app.reader2.UiHost;

/**
 * Reader requests without data that ResponseHandler posts to the main thread, picked by id: 20 print
 * data end (command 91), 22 key exchange result (command -95; its status and table are not carried
 * on), 23 set amount (command 5 with no transaction prepared), 25 terminal time (command -127), 26
 * clear display (command 35), 27 final confirm (command 37).
 */
public final class ReaderRequestRunnable implements Runnable {
    public final int a;

    public ReaderRequestRunnable(int id) {
        this.a = id;
    }

    @Override
    public final void run() {
        // With no listener the request is dropped; nothing is queued to replay it later.
        UiHost listener = TerminalLink.listener;
        if (listener == null) {
            return;
        }
        switch (a) {
            case 20:
                listener.onPrintDataEnd();
                return;
            case 22:
                // The listener has no key exchange callback and the result was not kept.
                return;
            case 23:
                // Sends a frame already waiting for this request, else marks the request pending.
                listener.onRequestContinue();
                return;
            case 25:
                listener.onRequestTime();
                return;
            case 26:
                listener.onRequestClearDisplay();
                return;
            case 27:
                listener.onRequestConfirm();
                return;
            // Any other id is ignored.
            default:
                return;
        }
    }
}
