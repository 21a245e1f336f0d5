package app.audio;

import app.adapter.DelegatingAdapter;
import app.reader2.TerminalLink;

/**
 * One command or event that carries a text. Kinds 0 and 21 run on their own thread and send the
 * hex text to the reader (frame type 0x15); kinds 13 and 19 go to the reader link's listener;
 * the others go to the audio reader's listener.
 */
public final class DeviceCommandTask2 implements Runnable {
    public final int kind;
    public final String text;

    public DeviceCommandTask2(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
            case 0x15:
                // Nothing is sent when waitForResponse returns false.
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        // With a connected channel the text goes out as it is, with no hex
                        // decoding or framing.
                        CardReader.audioChannel.sendText(text);
                        return;
                    }
                    // Hex decoding happens only on the framed path; a null text sends a frame with
                    // a null payload.
                    byte[] data = text == null ? null : HexCodec.hexToBytes(text);
                    if (!CardReader.sendCommand(new FramedMessage((byte) 0x15, data))) {
                        // A failed send is reported as busy, with an empty message.
                        CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                    }
                }
                return;
            case 1:
                CardReader.session.onInfo(text);
                return;
            case 2:
                CardReader.session.onText(text);
                return;
            case 5:
                CardReader.session.onNotify(text);
                return;
            case 6:
                CardReader.session.onMessage(text);
                return;
            case 8:
                CardReader.session.onStatusText(text);
                return;
            case 13:
                ((DelegatingAdapter) TerminalLink.listener).onCommandResult(text);
                return;
            case 19:
                ((DelegatingAdapter) TerminalLink.listener).onTrackData(text);
                return;
            // Every kind not listed, including 3, 4 and 7, goes to onPrompt.
            default:
                CardReader.session.onPrompt(text);
                return;
        }
    }
}
