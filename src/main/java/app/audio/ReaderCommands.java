package app.audio;

import android.os.Handler;

/**
 * Posts reader events and texts to the terminal listener on the reader's handler.
 */
public final class ReaderCommands {

    public static final class CommandQueue implements Runnable {
        public final int code;
        public final String text;
        public final boolean hasText;

        public CommandQueue(int code, String text, boolean hasText) {
            this.code = code;
            this.text = text;
            this.hasText = hasText;
        }

        /**
         * Events: 1 status (begin), 9 idle, 13 unplugged, 16 reset; any other code is a stop.
         */
        public static void postEvent(int code, Handler handler) {
            handler.post(new CommandQueue(code, null, false));
        }

        /**
         * Texts: 1 display, 3 and 11 log, 4 error, 6 message, 9 info, 10 warning; any other code
         * is a status text.
         */
        public static void postText(int code, String text, Handler handler) {
            handler.post(new CommandQueue(code, text, true));
        }

        @Override
        public final void run() {
            TerminalListener listener = CardReader.session;
            if (hasText) {
                switch (code) {
                    case 1:
                        listener.onDisplayText(text);
                        return;
                    case 3:
                    case 11:
                        listener.onLog(text);
                        return;
                    case 4:
                        listener.onErrorMessage(text);
                        return;
                    case 6:
                        listener.onMessage(text);
                        return;
                    case 9:
                        listener.onInfo(text);
                        return;
                    case 10:
                        listener.onWarning(text);
                        return;
                    default:
                        listener.onStatusText(text);
                        return;
                }
            }
            switch (code) {
                case 1:
                    listener.onBegin();
                    return;
                case 9:
                    listener.onIdle();
                    return;
                case 13:
                    listener.onRemoved();
                    return;
                case 16:
                    listener.onReset();
                    return;
                default:
                    listener.onStop();
                    return;
            }
        }
    }
}
