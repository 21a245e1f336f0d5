/*
 * Loads or forwards a CAPK record depending on mode. In mode 0 it waits for the device. With an
 * active session it copies the record into a Capk and calls loadCapk. Otherwise it checks each
 * field's hex format and length, verifies the SHA-1 checksum, and encodes the fields as a TLV hex
 * string. It then starts a chunked transfer through the controller's shared static chunkedData and
 * chunkIndex before calling sendChunk. Any other mode hands the record to pinHandler.onGetCAPK.
 */
package app.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.bluetooth.Capk;
import app.bluetooth.DeviceController2;
import app.util.DialogUtils;

public final class CommandTask implements Runnable {
    public final int mode; // 0 = validate and load the CAPK, any other value passes it to pinHandler
    public final DeviceController owner;
    public final CapkData task;

    public CommandTask(DeviceController deviceController, CapkData capkData, int i) {
        this.mode = i;
        this.owner = deviceController;
        this.task = capkData;
    }

    @Override
    public final void run() {
        int i = this.mode;
        CapkData capkData = this.task;
        DeviceController deviceController = this.owner;
        switch (i) {
            case 0:
                if (deviceController.waitForResponse()) {
                    if (DeviceController.isSessionActive) {
                        DeviceController2 deviceController2 = DeviceController.emvSession;
                        Capk capkData1;
                        // The session path accepts a null record and passes null through; the path
                        // below dereferences capkData, so there it must be non-null.
                        if (capkData == null) {
                            capkData1 = null;
                        } else {
                            capkData1 = new Capk();
                            capkData1.checksum = capkData.checksum;
                            capkData1.exponent = capkData.exponent;
                            capkData1.keyIndex = capkData.keyIndex;
                            capkData1.hashAlgorithm = capkData.hashAlgorithm;
                            capkData1.modulus = capkData.modulus;
                            capkData1.rid = capkData.rid;
                            capkData1.expiryDate = capkData.expiryDate;
                        }
                        deviceController2.loadCapk(capkData1);
                        return;
                    }
                    String str = capkData.hashAlgorithm;
                    String str2 = capkData.rid;
                    String str3 = capkData.exponent;
                    String str4 = capkData.checksum;
                    String str5 = capkData.expiryDate;
                    String str6 = capkData.keyIndex;
                    String modulus = capkData.modulus;
                    // The required hex lengths are: hash algorithm 2, RID 10, exponent 2 or 6,
                    // checksum 40 (20 SHA-1 bytes), expiry 4 and key index 2; the modulus may be
                    // any length that passes isValidHex.
                    if (str.length() != 2 || str2.length() != 10 || (str3.length() != 2 && str3.length() != 6) || str4.length() != 40 || str5.length() != 4 || str6.length() != 2 || !ProtocolUtils.isValidHex(str) || !ProtocolUtils.isValidHex(str2) || !ProtocolUtils.isValidHex(str3) || !ProtocolUtils.isValidHex(str4) || !ProtocolUtils.isValidHex(str5) || !ProtocolUtils.isValidHex(str6) || !ProtocolUtils.isValidHex(modulus)) {
                        deviceController.reportError(DeviceError.INPUT_INVALID, "Invalid input. CAPK format error");
                        return;
                    }
                    // The checksum input is the RID, key index, modulus and exponent, concatenated
                    // in that order and hashed as bytes; for example, the 10-digit RID contributes
                    // 5 bytes.
                    String str7 = capkData.rid + capkData.keyIndex + capkData.modulus + capkData.exponent;
                    try {
                        MessageDigest instance = MessageDigest.getInstance("SHA-1");
                        byte[] decodedResult = ProtocolUtils.hexToBytes(str7);
                        str7 = ProtocolUtils.bytesToHex(instance.digest(decodedResult));
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // Case is ignored, so a checksum given in upper-case or lower-case hex matches
                    // the same digest.
                    if (!str7.equalsIgnoreCase(capkData.checksum)) {
                        deviceController.reportError(DeviceError.INPUT_INVALID, "Invalid input. CAPK checksum error");
                        return;
                    }
                    // Each field is left-padded to an even number of hex digits and then written
                    // as tag, lengthHex of its byte count, and value. Given the fixed lengths
                    // checked above, padding can change only the modulus; for example, a 3-digit
                    // modulus becomes 4 digits with a 2-byte length.
                    String str8 = capkData.hashAlgorithm;
                    if (str8.length() % 2 != 0) {
                        str8 = "0" + str8;
                    }
                    // The tag order is DF824A hash algorithm, DF824B RID, 9F22 key index, DF824D
                    // exponent, DF8250 expiry, DF824E modulus and DF824F checksum.
                    String str9 = "DF824A" + DialogUtils.lengthHex(str8.length() / 2) + str8;
                    String str10 = capkData.rid;
                    if (str10.length() % 2 != 0) {
                        str10 = "0" + str10;
                    }
                    String str11 = str9 + "DF824B" + DialogUtils.lengthHex(str10.length() / 2) + str10;
                    String str12 = capkData.keyIndex;
                    if (str12.length() % 2 != 0) {
                        str12 = "0" + str12;
                    }
                    String str13 = str11 + "9F22" + DialogUtils.lengthHex(str12.length() / 2) + str12;
                    String str14 = capkData.exponent;
                    if (str14.length() % 2 != 0) {
                        str14 = "0" + str14;
                    }
                    String str15 = str13 + "DF824D" + DialogUtils.lengthHex(str14.length() / 2) + str14;
                    String str16 = capkData.expiryDate;
                    if (str16.length() % 2 != 0) {
                        str16 = "0" + str16;
                    }
                    String str17 = str15 + "DF8250" + DialogUtils.lengthHex(str16.length() / 2) + str16;
                    String str18 = capkData.modulus;
                    if (str18.length() % 2 != 0) {
                        str18 = "0" + str18;
                    }
                    String str19 = str17 + "DF824E" + DialogUtils.lengthHex(str18.length() / 2) + str18;
                    String str20 = capkData.checksum;
                    if (str20.length() % 2 != 0) {
                        str20 = "0" + str20;
                    }
                    String tlvHexString = str19 + "DF824F" + DialogUtils.lengthHex(str20.length() / 2) + str20;
                    // Rechecks the whole assembled string before hexToBytes decodes it.
                    if (!ProtocolUtils.isValidHex(tlvHexString)) {
                        deviceController.reportError(DeviceError.INPUT_INVALID, "Invalid HEX string");
                        return;
                    }
                    // chunkIndex is reset to 0 before sendChunk so that the transfer starts from
                    // the beginning of the new static buffer.
                    DeviceController.chunkedData = ProtocolUtils.hexToBytes(tlvHexString);
                    DeviceController.chunkIndex = 0;
                    deviceController.sendChunk();
                    return;
                }
                // When waitForResponse returns false, mode 0 ends without sending or reporting
                // anything.
                return;
            default:
                // This branch does no wait or validation; the record, possibly null, goes straight
                // to pinHandler.
                DeviceController.pinHandler.onGetCAPK(capkData);
                return;
        }
    }
}
