package app.audio;

import app.adapter.DelegatingAdapter;
import app.reader2.TerminalLink;

/**
 * Passes one boolean result to a listener, picked by kind: 0 to 3 go to the audio reader's
 * listener (confirm, enabled, completed, toggle), 5, 6, 8 and 10 to the reader link's listener. Kinds 11 and
 * 12 run on their own thread and set the key beep or the LED over the audio reader.
 */
public final class BooleanCommandTask implements Runnable {
    public final int kind;
    public final boolean flag;

    public BooleanCommandTask(boolean flag, int kind) {
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Kinds 4, 7 and 9, and any kind above 12, do nothing.
        switch (kind) {
            case 0:
                CardReader.session.onConfirm(flag);
                return;
            case 1:
                CardReader.session.onEnabledChanged(flag);
                return;
            case 2:
                CardReader.session.onCompleted(flag);
                return;
            case 3:
                CardReader.session.onToggle(flag);
                return;
            case 5:
                ((DelegatingAdapter) TerminalLink.listener).onEncryptionResult(flag);
                return;
            case 6:
                ((DelegatingAdapter) TerminalLink.listener).onKeyInjected(flag);
                return;
            case 8:
                ((DelegatingAdapter) TerminalLink.listener).onPowerState(flag);
                return;
            case 10:
                ((DelegatingAdapter) TerminalLink.listener).onPowerDown(flag);
                return;
            case 11:
                // run() is called directly, not started, so the setting runs on this task's
                // thread: kind 11 maps to setting 2 and kind 12 to setting 0.
                new BooleanSettingTask(null, flag, 2).run();
                return;
            case 12:
                new BooleanSettingTask(null, flag, 0).run();
                return;
            default:
                return;
        }
    }
}
