package app.audio;

import android.os.Handler;

/**
 * Posts reader events and texts to the terminal listener on the reader's handler.
 */
public final class ReaderCommands {

    /**
     * hasText picks the text table, otherwise the event table; the same code means different
     * things in each.
     */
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
         * Events: 1 status and 7 start, 2 abort and 10 waiting cancel, 3 suspend, 4 and 9 idle,
         * 8 card request, 11 sleep, 12 timeout, 13 unplugged, 16 reset; any other code is a stop.
         */
        public static void postEvent(int code, Handler handler) {
            // The listener call runs later on the handler's thread, not in the caller.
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
            // session is read when the task runs, not when it is posted, so a session swapped in
            // between receives the event.
            TerminalListener listener = CardReader.session;
            // Every text code returns inside this switch, so a text item never reaches the event
            // codes below.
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
                case 7:
                    listener.onBegin();
                    return;
                case 2:
                case 10:
                    listener.onCancel();
                    return;
                case 3:
                    listener.onPause();
                    return;
                case 4:
                case 9:
                    listener.onIdle();
                    return;
                case 8:
                    // An event carries no text, so the prompt is always the fixed word "card".
                    listener.onPrompt("card");
                    return;
                case 12:
                    listener.onTimeout();
                    return;
                case 13:
                    listener.onRemoved();
                    return;
                case 16:
                    listener.onReset();
                    return;
                // Unlisted codes such as 5, 6, 14 and 15 all end up as a stop.
                default:
                    listener.onStop();
                    return;
            }
        }
    }

    /**
     * Posts a result with its data to the terminal listener: 19 operation result and text, 20
     * EMV outcome and tags, 22 TLV error and tag.
     */
    public static void postResult(Object result, Object data, int code, Handler handler) {
        // The casts happen in run, so a result or data of the wrong type throws ClassCastException
        // on the handler's thread, not here.
        handler.post(new ResultTask(result, data, code));
    }

    public static final class ResultTask implements Runnable {
        public final Object result;
        public final Object data;
        public final int code;

        public ResultTask(Object result, Object data, int code) {
            this.result = result;
            this.data = data;
            this.code = code;
        }

        @Override
        public final void run() {
            TerminalListener listener = CardReader.session;
            switch (code) {
                case 19:
                    listener.onOperationResult((OperationResult) result, (String) data);
                    return;
                case 20:
                    listener.onEmvOutcome((EmvResult) result, (java.util.Hashtable) data);
                    return;
                case 22:
                    listener.onTlvError((TlvParseResult) result, (String) data);
                    return;
                default:
                    // A frame of a type the decoder does not know: its payload is logged.
                    CardReader.logDebug(data instanceof byte[] ? HexCodec.bytesToHex((byte[]) data) : String.valueOf(data));
                    return;
            }
        }
    }
}
