package app.audio2;

import app.audio.CardReader;

/**
 * Passes one flag to a listener. With a controller it goes to the controller's listener: 0 and
 * 5 power, 1 LED, 2 swipe LED, 3 beep, 4 custom response, 7 pause. Without one it goes to the
 * terminal listener: 5 power, 7 toggle, any other confirm.
 */
public final class FlagTask implements Runnable {
    public final PosDeviceController controller;
    public final boolean flag;
    public final int kind;

    public FlagTask(PosDeviceController controller, boolean flag, int kind) {
        this.controller = controller;
        this.flag = flag;
        this.kind = kind;
    }

    public FlagTask(boolean flag, int kind) {
        this(null, flag, kind);
    }

    @Override
    public final void run() {
        // On the terminal side only 5 and 7 are told apart. Every other kind, 0 included, is taken
        // as a confirm.
        if (controller == null) {
            if (kind == 5) {
                CardReader.session.onPowerChanged(flag);
            } else if (kind == 7) {
                CardReader.session.onToggle(flag);
            } else {
                CardReader.session.onConfirm(flag);
            }
            return;
        }
        ReaderListener listener = controller.listener;
        switch (kind) {
            case 1:
                listener.onLed(flag);
                return;
            case 2:
                listener.onSwipeLed(flag);
                return;
            case 3:
                listener.onBeep(flag);
                return;
            case 4:
                listener.onCustomResponse(flag);
                return;
            case 7:
                listener.onPause(flag);
                return;
            // Catches 0, 5 and any kind not listed above, such as 6, as a power change.
            default:
                listener.onPowerChanged(flag);
                return;
        }
    }
}
