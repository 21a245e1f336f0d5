/*
 * Runs one reader command picked by the command number, each only after
 * CardReader.waitForResponse() returns true. On the connected path, commands 0, 2, 3 and the
 * default case use CardReader.audioChannel, and commands 0 and 3 notify CMD_NOT_SUPPORT instead
 * when PosDeviceController.deviceLink is non-null. Otherwise the task builds a payload and sends
 * it as a FramedMessage, reporting DEVICE_BUSY when sendCommand returns false. Commands 0 and 1
 * each send one hex-decoded string taken from CardReader's static arrays.
 */
package app.audio;

import app.device.EmvUtils;
import app.reader2.TaskRunnable;
import java.io.ByteArrayOutputStream;

public final class DeviceCommandTask implements Runnable {
    public final int command;
    public final CardReader reader;

    public DeviceCommandTask(CardReader reader, int command) {
        this.command = command;
        this.reader = reader;
    }

    @Override
    public final void run() {
        switch (this.command) {
            case 0:
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        app.audio2.PosDeviceController pDevCtrl = CardReader.audioChannel;
                        // The shared pendingTags table is handed to the worker thread as it is,
                        // along with the mode state.
                        java.util.Hashtable ht = CardReader.pendingTags;
                        if (app.audio2.PosDeviceController.deviceLink != null) {
                            pDevCtrl.notifyError(app.audio2.ErrorCode.CMD_NOT_SUPPORT, "");
                            return;
                        }
                        // checkInitialized runs before modeState is read. The new thread then gets
                        // that link, the number 13 and the pending tags, and run returns without
                        // waiting for it.
                        pDevCtrl.checkInitialized();
                        app.audio2.AudioLink iFaceDevice = pDevCtrl.modeState;
                        (new Thread(new TaskRunnable(iFaceDevice, 13, ht))).start();
                        return;
                    }
                    // Any frame data held in pendingFrame is discarded before the new request goes
                    // out.
                    CardReader.pendingFrame.clear();
                    ByteArrayOutputStream baos11 = new ByteArrayOutputStream();
                    // tagIndex picks which stored key string is sent. The string is read as hex,
                    // so a four-character entry yields two bytes.
                    String keyRef = CardReader.tagKeys[CardReader.tagIndex];
                    byte[] keyData = HexCodec.hexToBytes(keyRef);

                    // Payload layout: the four bytes from writeFourBytes (headerByte, 0x21, 0xFF,
                    // 0), one zero byte, a two-byte big-endian length, then the key bytes. A
                    // 2-byte key gives length bytes 0x00 0x02 and a 9-byte payload.
                    EmvUtils.writeFourBytes(baos11, AudioConfig.headerByte, 0x21, 0xFF, 0);
                    baos11.write(0);

                    int keyLen = keyData.length;
                    // The length takes two bytes, high then low, so only lengths up to 65535 are
                    // carried in full.
                    baos11.write((keyLen >> 8) & 0xFF);
                    baos11.write((byte) keyLen & 0xFF);
                    baos11.write(keyData, 0, keyData.length);

                    byte[] outPayload = baos11.toByteArray();
                    // Code 118 is shared with command 1; the two differ only in the second header
                    // byte.
                    FramedMessage iTFramedMessage = new FramedMessage((byte) 118, outPayload);
                    boolean sent = CardReader.sendCommand(iTFramedMessage);
                    if (!sent) {
                        CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                    }
                    return;
                }
                return;

            case 1:
                if (CardReader.waitForResponse()) {
                    CardReader.pendingFrame.clear();
                    ByteArrayOutputStream baos22 = new ByteArrayOutputStream();
                    // tagPosition is read and then advanced before the send. Each run of command 1
                    // therefore sends the next name in tagNames, and the position moves on even
                    // when the send fails.
                    int currentIndex = CardReader.tagPosition;
                    String label = CardReader.tagNames[currentIndex];
                    byte[] labelData = HexCodec.hexToBytes(label);

                    ++CardReader.tagPosition;

                    // The layout is the same as in command 0, with 0x1B as the second header byte.
                    EmvUtils.writeFourBytes(baos22, AudioConfig.headerByte, 0x1B, 0xFF, 0);
                    baos22.write(0);

                    int labelLen = labelData.length;
                    baos22.write((labelLen >> 8) & 0xFF);
                    baos22.write((byte) labelLen & 0xFF);
                    baos22.write(labelData, 0, labelData.length);

                    byte[] outPayload = baos22.toByteArray();
                    FramedMessage iTFramedMessage = new FramedMessage((byte) 118, outPayload);
                    boolean sent = CardReader.sendCommand(iTFramedMessage);
                    if (!sent) {
                        CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                    }
                }
                return;

            case 2:
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        CardReader.audioChannel.cancel();
                        return;
                    }
                    // The stop request is a single zero byte under code 6.
                    byte[] stopData = new byte[1];
                    FramedMessage iTFramedMessage = new FramedMessage((byte) 6, stopData);
                    boolean sent = CardReader.sendCommand(iTFramedMessage);
                    if (!sent) {
                        CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                    }
                }
                return;

            case 3:
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        app.audio2.PosDeviceController pDevCtrl = CardReader.audioChannel;
                        if (app.audio2.PosDeviceController.deviceLink != null) {
                            pDevCtrl.notifyError(app.audio2.ErrorCode.CMD_NOT_SUPPORT, "");
                            return;
                        }
                        pDevCtrl.checkInitialized();
                        // This is the same guard and initialization as command 0, but the thread
                        // runs StartCardTask with argument 4 instead of a TaskRunnable.
                        Thread t = new Thread(new app.audio2.StartCardTask(4));
                        t.start();
                        return;
                    }
                    CardReader.reportError(ErrorCode.CMD_NOT_AVAILABLE, "");
                }
                return;

            case 4:
                if (CardReader.waitForResponse()) {
                    // buildPacket supplies the whole payload, which is sent under code 4.
                    byte[] responsePayload = CardReader.buildPacket();
                    FramedMessage iTFramedMessage = new FramedMessage((byte) 4, responsePayload);
                    // The stored transaction fields are cleared only after the message was sent.
                    boolean sent = CardReader.sendCommand(iTFramedMessage);
                    if (!sent) {
                        CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                        return;
                    }
                    // Amounts reset to "0", the type to null and the currency to an empty string.
                    // On a failed send the earlier return skips this, so the old values stay in
                    // place.
                    CardReader.amount = "0";
                    CardReader.otherAmount = "0";
                    CardReader.transactionType = null;
                    CardReader.currencyCode = "";
                    CardReader.checking = false;
                }
                return;

            default:
                if (CardReader.waitForResponse()) {
                    if (CardReader.connected) {
                        CardReader.audioChannel.reset();
                        return;
                    }
                    CardReader.pendingFrame.clear();
                    // The default-case body is only the header byte, sent under code 8.
                    byte[] stopBody = new byte[]{AudioConfig.headerByte};
                    FramedMessage iTFramedMessage = new FramedMessage((byte) 8, stopBody);
                    boolean sent = CardReader.sendCommand(iTFramedMessage);
                    if (!sent) {
                        CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                    }
                }
        }
    }
}
