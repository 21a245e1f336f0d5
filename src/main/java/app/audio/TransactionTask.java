/*
 * Starts a card check, but only once CardReader.waitForResponse() returns true. On the connected
 * path the non-null constructor values go into a Hashtable under fixed keys, which is passed to
 * CardReader.audioChannel.checkCard. Otherwise a binary payload is sent as FramedMessage 122: the
 * header byte, the tag, then two length-prefixed hex fields. A false return from sendCommand is
 * reported as DEVICE_BUSY.
 */
package app.audio;

import app.audio2.CheckCardMode;
import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

public final class TransactionTask implements Runnable {
    public final CardReader reader;
    public final CheckCardMode checkCardMode;
    public final String checkCardTimeout;
    public final String orderId;
    public final String randomNumber;
    public final String encPinKey;
    public final String encDataKey;
    public final String encMacKey;
    public final String amount;
    /**
     * tag is used only on the unconnected path, where it is written as two bytes.
     */
    public final int tag;

    public TransactionTask(CardReader reader, CheckCardMode checkCardMode, String checkCardTimeout,
                           String orderId, String randomNumber, String encPinKey, String encDataKey,
                           String encMacKey, String amount, int tag) {
        this.reader = reader;
        this.checkCardMode = checkCardMode;
        this.checkCardTimeout = checkCardTimeout;
        this.orderId = orderId;
        this.randomNumber = randomNumber;
        this.encPinKey = encPinKey;
        this.encDataKey = encDataKey;
        this.encMacKey = encMacKey;
        this.amount = amount;
        this.tag = tag;
    }

    @Override
    public final void run() {
        if (CardReader.waitForResponse()) {
            if (CardReader.connected) {
                // Build transaction parameters for CheckCard
                Hashtable<String, Object> checkParams = new Hashtable<>();
                if (this.checkCardMode != null){
                    checkParams.put("checkCardMode", this.checkCardMode);
                }
                if (this.checkCardTimeout != null){
                    checkParams.put("checkCardTimeout", this.checkCardTimeout);
                }
                if (this.orderId != null){
                    // This key is spelled "orderID", unlike the field name.
                    checkParams.put("orderID", this.orderId);
                }
                if (this.randomNumber != null){
                    checkParams.put("randomNumber", this.randomNumber);
                }
                if (this.encPinKey != null){
                    checkParams.put("encPinKey", this.encPinKey);
                }
                if (this.encDataKey != null){
                    checkParams.put("encDataKey", this.encDataKey);
                }
                if (this.encMacKey != null){
                    checkParams.put("encMacKey", this.encMacKey);
                }
                if (this.amount != null){
                    checkParams.put("amount", this.amount);
                }
                CardReader.audioChannel.checkCard(checkParams);
            } else {
                // Any frame data held in pendingFrame is discarded before the payload is built.
                CardReader.pendingFrame.clear();

                // Build framed transaction payload
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                baos.write(AudioConfig.headerByte);

                // Transaction tag, high byte first
                byte tagHigh = (byte) (this.tag >> 8);
                baos.write(tagHigh);
                byte tagLow = (byte) this.tag;
                baos.write(tagLow);

                // Optional order ID field
                if (this.orderId != null) {
                    // The hex string is decoded and prefixed with a one-byte length, so the field
                    // must stay within 255 bytes to be described in full.
                    byte[] orderData = HexCodec.hexToBytes(this.orderId);
                    byte orderLen = (byte) orderData.length;
                    baos.write(orderLen);
                    baos.write(orderData, 0, orderData.length);
                } else {
                    // A missing field is written as length 0 with no data, so the layout stays the
                    // same.
                    baos.write(0);
                }

                // Optional random number field
                if (this.randomNumber != null) {
                    byte[] randomData = HexCodec.hexToBytes(this.randomNumber);
                    byte randomLen = (byte) randomData.length;
                    baos.write(randomLen);
                    baos.write(randomData, 0, randomData.length);
                } else {
                    baos.write(0);
                }

                // For example, orderId "0102" with no random number gives a 7-byte payload:
                // header, tag high, tag low, 2, 0x01, 0x02, 0. The mode, timeout, keys and amount
                // are not sent on this path.
                FramedMessage iTFramedMessage = new FramedMessage((byte) 122, baos.toByteArray());
                boolean sent = CardReader.sendCommand(iTFramedMessage);
                if (!sent) {
                    CardReader.reportError(ErrorCode.DEVICE_BUSY, "");
                }
            }
        }
    }
}
