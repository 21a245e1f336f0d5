/*
 * Starts a card check once the device has answered. If a session is active, it collects the
 * parameters that are set into a keyed Hashtable and passes it to DeviceController.emvSession.
 * Otherwise it encodes a binary frame and sends it as an APDU through
 * DeviceController.sendCommand. An order ID that is not hex, or a send that fails, is reported as
 * an error through the owning controller.
 */
package app.device;

import java.io.ByteArrayOutputStream;
import java.util.Hashtable;

import app.bluetooth.CardEntryMode;

public final class CheckCardTask implements Runnable {
    public final DeviceController owner;
    public final String randomNumber, realEncPinKey, realEncDataKey, realEncMacKey, realAmount, cardTimeout, orderId;
    public final Hashtable qrData;
    public final CardEntryMode cardMode;
    public final int commandCode;

    /**
     * The arguments map in order onto orderId, randomNumber, the three encrypted keys and amount;
     * cmd becomes commandCode, which only the frame path uses, as two bytes.
     */
    public CheckCardTask(DeviceController deviceController, CardEntryMode cardMode, String cardTimeout, String str3, String str4, String str5, String str6, String str7, String str8, Hashtable hashtable, int cmd) {
        this.owner = deviceController;
        this.cardMode = cardMode;
        this.cardTimeout = cardTimeout;
        this.orderId = str3;
        this.randomNumber = str4;
        this.realEncPinKey = str5;
        this.realEncDataKey = str6;
        this.realEncMacKey = str7;
        this.realAmount = str8;
        this.qrData = hashtable;
        this.commandCode = cmd;
    }

    @Override
    public final void run() {
        DeviceController deviceController = this.owner;
        // If the wait returns false, nothing is sent and no error is reported from here.
        if (!deviceController.waitForResponse()) {
            return;
        }
        if (DeviceController.isSessionActive) {
            // Hashtable rejects null values, so each field is added only when it is set; a field
            // that is not set simply has no key.
            Hashtable<String, Object> hashtable = new Hashtable<>();

            CardEntryMode cardMode = this.cardMode;
            if (cardMode != null) {
                hashtable.put("checkCardMode", cardMode);
            }
            String cardTimeout = this.cardTimeout;
            if (cardTimeout != null) {
                hashtable.put("checkCardTimeout", cardTimeout);
            }
            String orderId = this.orderId;
            if (orderId != null) {
                hashtable.put("orderID", orderId);
            }
            String randNumber = this.randomNumber;
            if (randNumber != null) {
                hashtable.put("randomNumber", randNumber);
            }
            String realEncPinKey = this.realEncPinKey;
            if (realEncPinKey != null) {
                hashtable.put("encPinKey", realEncPinKey);
            }
            String realEncDataKey = this.realEncDataKey;
            if (realEncDataKey != null) {
                hashtable.put("encDataKey", realEncDataKey);
            }
            String realEncMacKey = this.realEncMacKey;
            if (realEncMacKey != null) {
                hashtable.put("encMacKey", realEncMacKey);
            }
            String realAmount = this.realAmount;
            if (realAmount != null) {
                hashtable.put("amount", realAmount);
            }
            // qrData must be non-null here, because it is dereferenced without a check; its
            // qrCodeData value is copied under the same key only when that key is present.
            Hashtable hashtable2 = this.qrData;
            if (hashtable2.containsKey("qrCodeData")) {
                hashtable.put("qrCodeData", hashtable2.get("qrCodeData"));
            }
            DeviceController.emvSession.sendCheckCardParams(hashtable);
            return;
        }
        DeviceController.messageHandler.reset();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The frame layout is the mode byte, then the commandCode high byte and low byte, then the
        // length-prefixed orderId and randomNumber; for example, commandCode 0x0102 writes 0x01
        // and then 0x02.
        byteArrayOutputStream.write(AudioSettings.modeCode);
        byteArrayOutputStream.write((byte) (this.commandCode >> 8));
        byteArrayOutputStream.write((byte) this.commandCode);

        String orderId = this.orderId;
        if (orderId != null) {
            // orderId must be hex; if it is not, the frame is dropped and INPUT_INVALID is
            // reported.
            if (!ProtocolUtils.isValidHex(orderId)) {
                deviceController.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
                return;
            }
            byte[] bytes = ProtocolUtils.hexToBytes(orderId);
            // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so each length prefix is
            // one byte; a null field is sent as a single zero length byte.
            byteArrayOutputStream.write(bytes.length);
            byteArrayOutputStream.write(bytes, 0, bytes.length);
        } else {
            byteArrayOutputStream.write(0);
        }
        String randNumber = this.randomNumber;
        if (randNumber != null) {
            byte[] bytes2 = ProtocolUtils.hexToBytes(randNumber);
            byteArrayOutputStream.write(bytes2.length);
            byteArrayOutputStream.write(bytes2, 0, bytes2.length);
        } else {
            byteArrayOutputStream.write(0);
        }
        // Opcode 122 (0x7A) carries the frame; a false return from sendCommand is reported as
        // DEVICE_BUSY with an empty message.
        if (!DeviceController.sendCommand(new ApduCommand((byte) 122, byteArrayOutputStream.toByteArray()))) {
            deviceController.reportError(DeviceError.DEVICE_BUSY, "");
        }
    }
}
