package app.device;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import audio.ResponseMessage;

/**
 * The controller's handler: runs posted callbacks on the main thread and passes each answer part
 * decoded from the audio input to the message handler, which joins multi-part answers itself.
 * buffer keeps the payload of the answer being received; commandId is the command of the last
 * part.
 */
public final class ResponseParser extends Handler {
    /**
     * Must be set before append or reset is called; neither of them creates it.
     */
    public ByteArrayOutputStream buffer;
    public int length;
    public DeviceController controller;
    public byte commandId = -1;

    public ResponseParser() {
        // Bound to the main looper, so posted callbacks run on the UI thread whatever thread
        // builds this.
        super(Looper.getMainLooper());
    }

    public final void append(ResponseMessage message) {
        // A new command or a first part starts a new answer.
        if (message.commandId != commandId || message.sequence == 0) {
            buffer.reset();
        }
        commandId = message.commandId;
        buffer.write(message.payload, 0, message.payload.length);
        length = buffer.size();
        DeviceMessageHandler driver = DeviceController.messageHandler;
        // Without a message handler the part is only kept in buffer.
        if (driver != null) {
            driver.handleMessage(new ApduCommand(message.commandId, message.sequence, message.payload));
        }
    }

    /**
     * Drops a partly received answer, so the next command's answer starts clean.
     */
    public final void reset() {
        buffer.reset();
        length = 0;
        commandId = -1;
        DeviceMessageHandler driver = DeviceController.messageHandler;
        if (driver != null) {
            driver.reset();
        }
    }
}
