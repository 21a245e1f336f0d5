package audio;

import app.audio.CardReader;
import app.audio.FramedMessage;
import app.audio.ResponseDecoder;

/**
 * Hands each part of a reader answer from the audio input to the reader's decoder, which joins
 * multi-part answers itself; commandId is the command of the last part.
 */
public final class ResponseAssembler {
    public byte commandId = -1;

    public final void append(ResponseMessage message) {
        // Recorded even when no decoder is waiting, so commandId tracks the last part received.
        commandId = message.commandId;
        ResponseDecoder decoder = CardReader.pendingFrame;
        // A part that arrives with no pending decoder is dropped.
        if (decoder != null) {
            decoder.onMessage(new FramedMessage(message.commandId, message.sequence, message.payload));
        }
    }
}
