package app.messages;

import android.os.Handler;

import app.audio.ReaderCommands;

/**
 * Posts reader events, with or without a text, to the card reader's handler.
 */
public abstract class MessageSender {
    public static void sendMessage(int code, Handler handler) {
        // Both methods only forward their arguments to ReaderCommands.CommandQueue.
        ReaderCommands.CommandQueue.postEvent(code, handler);
    }

    public static void sendTextMessage(int code, String text, Handler handler) {
        ReaderCommands.CommandQueue.postText(code, text, handler);
    }
}
