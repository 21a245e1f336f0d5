package app.fendelio;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import app.audio.HexCodec;
import app.tlv.DialogUtils;

/**
 * Routes responses that arrive from the device to the appropriate parser and callback.
 */
public final class DeviceMessageHandler {

    public static final double[] batteryVoltageTable = {
            3.402, 3.561, 3.609, 3.63, 3.653, 3.671, 3.689, 3.7,
            3.713, 3.726, 3.745, 3.762, 3.783, 3.807, 3.833, 3.864,
            3.893, 3.927, 3.963, 4.002, 4.044
    };

    public FendeLioController callback;
    public byte lastCommand;
    public int partIndex;
    public int partCounter;
    public ByteArrayOutputStream partBuffer = new ByteArrayOutputStream();
    public ArrayList pendingParts;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static final byte[] cipherTag =
            {0x44, 0x45, 0x53, 0x65, 0x64, 0x65, 0x2F, 0x45};
    public static final byte[] seedBytes =
            {(byte) 0xC4, 0x1D, 0x45, 0x71};

    public static ArrayList parseCardRecords(List tlvNodes) {
        ArrayList result = new ArrayList();
        for (int i = 0; i < tlvNodes.size(); i++) {
            TlvNode node = (TlvNode) tlvNodes.get(i);
            if (node.tag.equalsIgnoreCase("FF8242")) {
                List children = node.children;
                CardRecord record = new CardRecord();
                for (int i2 = 0; i2 < children.size(); i2++) {
                    TlvNode dataNode = (TlvNode) children.get(i2);
                    if (dataNode.tag.equalsIgnoreCase("DF824A")) {
                        record.paramA = dataNode.value;
                    } else if (dataNode.tag.equalsIgnoreCase("DF824B")) {
                        record.paramB = dataNode.value;
                    } else if (dataNode.tag.equalsIgnoreCase("DF824D")) {
                        String raw = dataNode.value;
                        record.paramD = raw;
                        if (raw.length() > 6) {
                            record.paramD = record.paramD.substring(0, 6);
                        }
                    } else if (dataNode.tag.equalsIgnoreCase("DF824E")) {
                        record.paramE = dataNode.value;
                    } else if (dataNode.tag.equalsIgnoreCase("DF824F")) {
                        record.paramF = dataNode.value;
                    } else if (dataNode.tag.equalsIgnoreCase("DF8250")) {
                        record.paramG = dataNode.value;
                    } else if (dataNode.tag.equalsIgnoreCase("9F22")) {
                        String raw = dataNode.value;
                        record.caIndex = raw;
                        if (raw.length() > 2) {
                            record.caIndex = record.caIndex.substring(
                                    record.caIndex.length() - 2, record.caIndex.length());
                        }
                    }
                }

                result.add(record);
            } else if (node.tag.equalsIgnoreCase("FF8241")) {
                result.addAll(parseCardRecords(node.children));
            }
        }
        return result;
    }

    public static Hashtable parseConfigTable(ArrayList tlvNodes) {
        Hashtable result = new Hashtable();
        for (int i = 0; i < tlvNodes.size(); i++) {
            TlvNode node = (TlvNode) tlvNodes.get(i);
            if (node.tag.equalsIgnoreCase("FF8240")) {
                List children = node.children;
                String key = "";
                String value = "";
                for (int i2 = 0; i2 < children.size(); i2++) {
                    TlvNode dataNode = (TlvNode) children.get(i2);
                    if (dataNode.tag.equalsIgnoreCase("DF24")) {
                        key = dataNode.value;
                    } else if (dataNode.tag.equalsIgnoreCase("9F06")) {
                        value = dataNode.value;
                    }
                }
                result.put(key, value);
            }
        }
        return result;
    }

    public final synchronized void handleResponse(CommandFrame cmdVar) {
        try {
            if (cmdVar.opcode == 123) {
                String returnData = readTextParts(cmdVar);
                if (returnData != null) {
                    byte[] returnBytes = HexCodec.hexToBytes(returnData);
                    if (returnBytes[0] == 0) {
                        callback.onReturnCheckCardResult(CardReadStatus.NO_CARD);
                    } else if (returnBytes[0] == 1) {
                        callback.onReturnCheckCardResult(CardReadStatus.INSERTED_CARD);
                    } else if (returnBytes[0] == 2) {
                        callback.onReturnCheckCardResult(CardReadStatus.NOT_ICC);
                    } else if (returnBytes[0] == 3) {
                        callback.onReturnCheckCardResult(CardReadStatus.BAD_SWIPE);
                    } else if (returnBytes[0] == 4) {
                        byte[] cardData = new byte[returnBytes.length - 1];
                        System.arraycopy(returnBytes, 1, cardData, 0, cardData.length);
                        callback.onReturnCheckCardResultWithData(CardReadStatus.MSR, CardData.toHashtable(new CardData(this, cardData)));
                    } else if (returnBytes[0] == 5) {
                        callback.onReturnCheckCardResult(CardReadStatus.MAG_HEAD_FAIL);
                    } else if (returnBytes[0] == 6) {
                        callback.onReturnCheckCardResult(CardReadStatus.NO_CARD);
                    } else if (returnBytes[0] == 7) {
                        byte[] cardData2 = new byte[returnBytes.length - 1];
                        System.arraycopy(returnBytes, 1, cardData2, 0, cardData2.length);
                        new CardData(this, cardData2);
                    } else if (returnBytes[0] == 9) {
                        if (returnBytes.length > 1) {
                            byte[] cardData3 = new byte[returnBytes.length - 1];
                            System.arraycopy(returnBytes, 1, cardData3, 0, cardData3.length);
                            callback.onReturnCheckCardResultWithData(CardReadStatus.USE_ICC_CARD, CardData.toHashtable(new CardData(this, cardData3)));
                        } else {
                            callback.onReturnCheckCardResultWithData(CardReadStatus.USE_ICC_CARD, null);
                        }
                    } else if (returnBytes[0] == 10) {
                        callback.onReturnCancelCheckCardResult(true);
                    } else if (returnBytes[0] == 11) {
                        callback.onError(DeviceErrorCode.INPUT_INVALID, "");
                    }
                    if (returnBytes[0] != 3) {
                        FendeLioController.resetAmountState();
                    }
                }
            } else if (cmdVar.opcode == 113) {
                byte[] respData = cmdVar.getData();
                Hashtable result = new Hashtable();
                result.put("epb", "");
                result.put("ksn", "");
                result.put("randomNumber", "");
                result.put("encWorkingKey", "");
                if (respData[0] == 0) {
                    byte[] epbBytes = new byte[8];
                    System.arraycopy(respData, 1, epbBytes, 0, 8);
                    String epb = HexCodec.bytesToHex(epbBytes);
                    byte[] ksnBytes = new byte[10];
                    System.arraycopy(respData, 9, ksnBytes, 0, 10);
                    String ksnHex = HexCodec.bytesToHex(ksnBytes);
                    if (19 < respData.length) {
                        byte[] teriminal = new byte[respData[19] & 255];
                        System.arraycopy(respData, 20, teriminal, 0, teriminal.length);
                        HexCodec.bytesToHex(teriminal);
                    }
                    sendAck(cmdVar);
                    result.put("epb", epb);
                    result.put("ksn", ksnHex);
                    callback.onReturnPinEntryResult(PinEntryStatus.ENTERED, result);
                } else if (respData[0] == 1) {
                    sendAck(cmdVar);
                    callback.onError(DeviceErrorCode.INPUT_INVALID, "");
                } else if (respData[0] == 2) {
                    sendAck(cmdVar);
                    callback.onReturnPinEntryResult(PinEntryStatus.BYPASS, result);
                } else if (respData[0] == -31) {
                    sendAck(cmdVar);
                    callback.onReturnPinEntryResult(PinEntryStatus.TIMEOUT, result);
                } else if (respData[0] == -30) {
                    sendAck(cmdVar);
                    callback.onReturnPinEntryResult(PinEntryStatus.WRONG_PIN_LENGTH, result);
                } else if (respData[0] == -29) {
                    sendAck(cmdVar);
                    callback.onReturnPinEntryResult(PinEntryStatus.CANCEL, result);
                } else if (respData[0] == -28) {
                    sendAck(cmdVar);
                    callback.onReturnPinEntryResult(PinEntryStatus.BYPASS, result);
                }
            } else if (cmdVar.opcode == 115) {
                byte[] respData = cmdVar.getData();
                if (respData[0] == 0) {
                    byte[] phoneNumber = new byte[respData.length - 1];
                    System.arraycopy(respData, 1, phoneNumber, 0, phoneNumber.length);
                    sendAck(cmdVar);
                    callback.onReturnPhoneNumber(PinEntryResult.ENTERED, new String(phoneNumber));
                } else if (respData[0] == -31) {
                    sendAck(cmdVar);
                    callback.onReturnPhoneNumber(PinEntryResult.TIMEOUT, "");
                } else if (respData[0] == -30) {
                    sendAck(cmdVar);
                    callback.onReturnPhoneNumber(PinEntryResult.WRONG_LENGTH, "");
                } else if (respData[0] == -29) {
                    sendAck(cmdVar);
                    callback.onReturnPhoneNumber(PinEntryResult.CANCEL, "");
                } else if (respData[0] == -28) {
                    sendAck(cmdVar);
                    callback.onReturnPhoneNumber(PinEntryResult.BYPASS, "");
                }
            } else if (cmdVar.opcode == -121) {
                byte[] respData = cmdVar.getData();
                if (respData.length == 1) {
                    if (respData[0] == 0) {
                        sendAck(cmdVar);
                    } else {
                        sendAck(cmdVar);
                    }
                } else if (respData.length == 10) {
                    sendAck(cmdVar);
                } else {
                    callback.sendByteCommand(cmdVar.opcode);
                }
            } else if (cmdVar.opcode == 5) {
                sendAck(cmdVar);
                if (cmdVar.getData().length > 0) {
                    FendeLioController.includeCurrencyChars = true;
                } else {
                    FendeLioController.includeCurrencyChars = false;
                }
                callback.onRequestSetAmount();
            } else if (cmdVar.opcode == 7) {
                String respData = readTextParts(cmdVar);
                if (respData != null) {
                    byte[] respData2 = HexCodec.hexToBytes(respData);
                    int totalNum = respData2[0] & 255;
                    int currentNum = respData2[1] & 255;
                    if (currentNum == 1) {
                        pendingParts = new ArrayList();
                        partIndex = 0;
                    }
                    if (partIndex + 1 != currentNum) {
                        return;
                    }
                    ByteArrayOutputStream partBuffer = new ByteArrayOutputStream();
                    for (int i = 2; i < respData2.length && respData2[i] != 0; i++) {
                        partBuffer.write(respData2[i]);
                    }
                    if (currentNum != 1) {
                        pendingParts.add(new String(partBuffer.toByteArray()));
                    }
                    partIndex++;
                    if (currentNum == totalNum) {
                        callback.onRequestSelectApplication(pendingParts);
                    }
                }
            } else if (cmdVar.opcode == 11) {
                sendAck(cmdVar);
                callback.onRequestPinEntry(InputDevice.KEYPAD);
            } else if (cmdVar.opcode == 9) {
                byte[] data = cmdVar.getData();
                Hashtable result2 = new Hashtable();
                String batteryPercentage = "";
                String isSupportedTrack1 = "";
                String isSupportedTrack2 = "";
                String isSupportedTrack3 = "";
                String productId = "";
                String pinKsn = "";
                String emvKsn = "";
                String trackKsn = "";
                String coprocessorVersion = "";
                if (data[1] == 12) {
                    isSupportedTrack1 = "true";
                    isSupportedTrack2 = "true";
                    isSupportedTrack3 = "false";
                } else if (data[1] == 23) {
                    isSupportedTrack1 = "false";
                    isSupportedTrack2 = "true";
                    isSupportedTrack3 = "true";
                } else if (data[1] == 123) {
                    isSupportedTrack1 = "true";
                    isSupportedTrack2 = "true";
                    isSupportedTrack3 = "true";
                }
                String hardwareVersion = data[2] != -1 && data[3] != -1 ? (data[2] & 255) + "." + (data[3] & 255) : "";
                String bootloaderVersion = (data[4] & 255) + "." + (data[5] & 255);
                String mainProcessorVersion = (data[6] & 255) + "." + (data[7] & 255);
                boolean isUsbConnected = data[8] == 1;
                boolean isCharging = data[9] == 1;
                byte[] batteryVoltage = new byte[2];
                System.arraycopy(data, 10, batteryVoltage, 0, batteryVoltage.length);
                String batteryLevel = "" + Math.round(Integer.parseInt(HexCodec.bytesToHex(batteryVoltage), 16)
                        / 47.0d * 69.0d / 5.0d * 3.3d / 4.096d) / 1000.0d;
                if (!isCharging) {
                    for (int i2 = 0; i2 < 21 && Double.parseDouble(batteryLevel) > batteryVoltageTable[i2]; i2++) {
                        batteryPercentage = i2 * 5 + "";
                    }
                }
                String firmwareVersion;
                int responseCodeSize;
                if (data.length >= 18) {
                    byte[] productid = new byte[2];
                    System.arraycopy(data, 12, productid, 0, productid.length);
                    productId = HexCodec.bytesToHex(productid);
                    byte[] terminalVersion = new byte[3];
                    System.arraycopy(data, 14, terminalVersion, 0, terminalVersion.length);
                    firmwareVersion = mainProcessorVersion + "." + HexCodec.bytesToHex(terminalVersion);
                    coprocessorVersion = HexCodec.bytesToHex(terminalVersion);
                    int size = data[17] & 255;
                    responseCodeSize = 18;
                    if (size > 0) {
                        byte[] sn = new byte[size];
                        System.arraycopy(data, 18, sn, 0, sn.length);
                        pinKsn = HexCodec.bytesToHex(sn);
                        responseCodeSize = 18 + size;
                    }
                    int responseCodeSize2 = responseCodeSize + 1;
                    int size2 = data[responseCodeSize] & 255;
                    if (size2 > 0) {
                        byte[] sn2 = new byte[size2];
                        System.arraycopy(data, responseCodeSize2, sn2, 0, sn2.length);
                        emvKsn = HexCodec.bytesToHex(sn2);
                        responseCodeSize2 += size2;
                    }
                    int responseCodeSize3 = responseCodeSize2 + 1;
                    int size3 = data[responseCodeSize2] & 255;
                    if (size3 > 0) {
                        byte[] sn3 = new byte[size3];
                        System.arraycopy(data, responseCodeSize3, sn3, 0, sn3.length);
                        trackKsn = HexCodec.bytesToHex(sn3);
                        responseCodeSize = responseCodeSize3 + size3;
                    } else {
                        responseCodeSize = responseCodeSize3;
                    }
                    int responseCodeSize4 = responseCodeSize + 1;
                    int size4 = data[responseCodeSize] & 255;
                    if (size4 > 0) {
                        byte[] sn4 = new byte[size4];
                        System.arraycopy(data, responseCodeSize4, sn4, 0, sn4.length);
                        HexCodec.bytesToHex(sn4);
                        responseCodeSize = responseCodeSize4 + size4;
                    } else {
                        responseCodeSize = responseCodeSize4;
                    }
                } else {
                    firmwareVersion = mainProcessorVersion;
                    responseCodeSize = 12;
                }
                String uid = "";
                String vendorId = "";
                String terminalSettingVersion = "";
                String deviceSettingVersion = "";
                String serialNumber = "";
                String bID = "";
                if (responseCodeSize < data.length) {
                    try {
                        int tlvLength = data[responseCodeSize] & 255;
                        responseCodeSize++;
                        byte[] tlvShort = new byte[tlvLength];
                        System.arraycopy(data, responseCodeSize, tlvShort, 0, tlvLength);
                        ArrayList tlvNodes = DialogUtils.parseTlv(HexCodec.bytesToHex(tlvShort));
                        TlvNode productIdNode = DialogUtils.findTlv("D3", tlvNodes);
                        TlvNode uidNode = DialogUtils.findTlv("D8", tlvNodes);
                        TlvNode vendorIdNode = DialogUtils.findTlv("DF25", tlvNodes);
                        TlvNode terminalSettingNode = DialogUtils.findTlv("DF5E", tlvNodes);
                        TlvNode deviceSettingNode = DialogUtils.findTlv("DF5D", tlvNodes);
                        TlvNode mainProcessorNode = DialogUtils.findTlv("D7", tlvNodes);
                        TlvNode coprocessorNode = DialogUtils.findTlv("DF10", tlvNodes);
                        TlvNode serialNumberNode = DialogUtils.findTlv("DF826E", tlvNodes);
                        TlvNode bIDNode = DialogUtils.findTlv("DF834F", tlvNodes);
                        if (productIdNode != null) {
                            productId = productIdNode.value;
                        }
                        if (uidNode != null) {
                            uid = uidNode.value;
                        }
                        if (vendorIdNode != null) {
                            vendorId = vendorIdNode.value;
                        }
                        if (terminalSettingNode != null) {
                            terminalSettingVersion = new String(HexCodec.hexToBytes(terminalSettingNode.value));
                        }
                        if (deviceSettingNode != null) {
                            deviceSettingVersion = new String(HexCodec.hexToBytes(deviceSettingNode.value));
                        }
                        if (mainProcessorNode != null) {
                            mainProcessorVersion = new String(HexCodec.hexToBytes(mainProcessorNode.value));
                        }
                        if (coprocessorNode != null) {
                            coprocessorVersion = new String(HexCodec.hexToBytes(coprocessorNode.value));
                        }
                        if (serialNumberNode != null) {
                            serialNumber = new String(HexCodec.decode(serialNumberNode.value));
                        }
                        serialNumber = serialNumber.replaceAll("\\u0000", "");
                        if (bIDNode != null) {
                            bID = new String(HexCodec.decode(bIDNode.value));
                        }
                        if (coprocessorVersion.equals("")) {
                            firmwareVersion = mainProcessorVersion;
                            mainProcessorVersion = "";
                        }
                    } catch (Exception ignored) {
                        // a malformed TLV block still reports the fields read so far
                    }
                }
                result2.put("bootloaderVersion", bootloaderVersion);
                result2.put("firmwareVersion", firmwareVersion);
                result2.put("isUsbConnected", isUsbConnected + "");
                result2.put("isCharging", isCharging + "");
                result2.put("batteryLevel", batteryLevel);
                result2.put("batteryPercentage", batteryPercentage);
                result2.put("hardwareVersion", hardwareVersion);
                result2.put("isSupportedTrack1", isSupportedTrack1);
                result2.put("isSupportedTrack2", isSupportedTrack2);
                result2.put("isSupportedTrack3", isSupportedTrack3);
                result2.put("productId", productId);
                result2.put("productID", productId);
                result2.put("pinKsn", pinKsn);
                result2.put("emvKsn", emvKsn);
                result2.put("trackKsn", trackKsn);
                result2.put("terminalSettingVersion", terminalSettingVersion);
                result2.put("deviceSettingVersion", deviceSettingVersion);
                result2.put("vendorID", vendorId);
                result2.put("formatID", "");
                result2.put("isSupportedNfc", "");
                result2.put("uid", uid);
                result2.put("csn", "");
                result2.put("mainProcessorVersion", mainProcessorVersion);
                result2.put("coprocessorVersion", coprocessorVersion);
                if (serialNumber != null && !serialNumber.equals("")) {
                    result2.put("serialNumber", serialNumber);
                }
                if (!bID.equals("")) {
                    result2.put("bID", bID);
                }
                sendAck(cmdVar);
                callback.onReturnDeviceInfo(result2);
            } else if (cmdVar.opcode == 13) {
                sendAck(cmdVar);
                callback.onRequestServerConnectivity();
            } else if (cmdVar.opcode == 15) {
                String returnData2 = readTextParts(cmdVar);
                if (returnData2 != null) {
                    callback.onRequestOnlineProcess(returnData2);
                }
            } else if (cmdVar.opcode == 21) {
                String returnData3 = readTextParts(cmdVar);
                if (returnData3 != null) {
                    callback.onReturnBatchData(returnData3);
                }
            } else if (cmdVar.opcode == 25) {
                String reversalData = readTextParts(cmdVar);
                if (reversalData != null) {
                    callback.onReturnReversalData(reversalData);
                }
            } else if (cmdVar.opcode == 17) {
                byte[] data2 = cmdVar.getData();
                int resultCode = data2[0] & 255;
                TransactionResult error = null;
                if (resultCode == 0) {
                    error = TransactionResult.APPROVED;
                } else if (resultCode == 1) {
                    error = TransactionResult.TERMINATED;
                } else if (resultCode == 2) {
                    error = TransactionResult.DECLINED;
                } else if (resultCode == 3) {
                    error = TransactionResult.CANCELED_OR_TIMEOUT;
                } else if (resultCode == 4) {
                    error = TransactionResult.CAPK_FAIL;
                } else if (resultCode == 5) {
                    error = TransactionResult.NOT_ICC;
                } else if (resultCode == 6) {
                    error = TransactionResult.SELECT_APP_FAIL;
                } else if (resultCode == 7) {
                    error = TransactionResult.DEVICE_ERROR;
                } else if (resultCode == 13) {
                    error = TransactionResult.APPLICATION_BLOCKED;
                } else if (resultCode == 20) {
                    error = TransactionResult.ICC_CARD_REMOVED;
                } else if (resultCode == 22) {
                    error = TransactionResult.CARD_SCHEME_NOT_MATCHED;
                } else {
                    callback.sendByteCommand(cmdVar.opcode);
                    return;
                }
                Hashtable invokeOnlineProcess = new Hashtable();
                if (1 < data2.length) {
                    byte[] _55Data = new byte[data2[1] & 255];
                    System.arraycopy(data2, 2, _55Data, 0, _55Data.length);
                    invokeOnlineProcess.put("receiptData", HexCodec.bytesToHex(_55Data));
                }
                sendAck(cmdVar);
                callback.onReturnTransactionResult(error, invokeOnlineProcess);
            } else if (cmdVar.opcode == 27) {
                String adviceData = readTextParts(cmdVar);
                if (adviceData != null) {
                    callback.onRequestAdviceProcess(adviceData);
                }
            } else if (cmdVar.opcode == 29) {
                String returnData4 = HexCodec.bytesToHex(cmdVar.getData());
                sendAck(cmdVar);
                callback.onRequestReferProcess(returnData4);
            } else if (cmdVar.opcode == -127) {
                sendAck(cmdVar);
                callback.onRequestTerminalTime();
            } else if (cmdVar.opcode == 33) {
                DisplayMessage message;
                byte[] data3 = cmdVar.getData();
                if (data3[0] == 1) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 2) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 3) {
                    message = DisplayMessage.APPROVED;
                } else if (data3[0] == 4) {
                    message = DisplayMessage.CALL_YOUR_BANK;
                } else if (data3[0] == 5) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 6) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 7) {
                    message = DisplayMessage.DECLINED;
                } else if (data3[0] == 8) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 9) {
                    message = DisplayMessage.ENTER_PIN;
                } else if (data3[0] == 10) {
                    message = DisplayMessage.INCORRECT_PIN;
                } else if (data3[0] == 11) {
                    message = DisplayMessage.INSERT_CARD;
                } else if (data3[0] == 12) {
                    message = DisplayMessage.NOT_ACCEPTED;
                } else if (data3[0] == 13) {
                    message = DisplayMessage.PIN_OK;
                } else if (data3[0] == 14) {
                    message = DisplayMessage.PLEASE_WAIT;
                } else if (data3[0] == 15) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 16) {
                    message = DisplayMessage.REMOVE_CARD;
                } else if (data3[0] == 17) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 18) {
                    message = DisplayMessage.USE_MAG_STRIPE;
                } else if (data3[0] == 19) {
                    message = DisplayMessage.TRY_AGAIN;
                } else if (data3[0] == 20) {
                    message = DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                } else if (data3[0] == 21) {
                    message = DisplayMessage.TRANSACTION_TERMINATED;
                } else if (data3[0] == 22) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 23) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 24) {
                    message = DisplayMessage.PROCESSING;
                } else if (data3[0] == 25) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 26) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 27) {
                    sendAck(cmdVar);
                    return;
                } else if (data3[0] == 31) {
                    message = DisplayMessage.LAST_PIN_TRY;
                } else if (data3[0] != 33) {
                    sendAck(cmdVar);
                    return;
                } else {
                    message = DisplayMessage.SELECT_ACCOUNT;
                }
                sendAck(cmdVar);
                callback.onRequestDisplayText(message);
            } else if (cmdVar.opcode == 35) {
                sendAck(cmdVar);
                callback.onRequestClearDisplay();
            } else if (cmdVar.opcode == 37) {
                sendAck(cmdVar);
                callback.onRequestFinalConfirm();
            } else if (cmdVar.opcode == 48) {
                byte[] data4 = cmdVar.getData();
                int confirmResult = data4[0] & 255;
                if (confirmResult == 0) {
                    sendAck(cmdVar);
                    callback.onReturnAmountConfirmResult(true);
                } else {
                    sendAck(cmdVar);
                    callback.onReturnAmountConfirmResult(false);
                }
            } else if (cmdVar.opcode == 50) {
                sendAck(cmdVar);
                if (callback.cardMode == null || callback.cardMode != CardEntryMode.SWIPE) {
                    callback.onWaitingForCard(CardEntryMode.SWIPE_OR_INSERT);
                } else {
                    callback.onWaitingForCard(CardEntryMode.SWIPE);
                }
            } else if (cmdVar.opcode == 53) {
                sendAck(cmdVar);
                callback.onWaitingForCard(CardEntryMode.INSERT);
            } else if (cmdVar.opcode == 67) {
                byte[] data5 = cmdVar.getData();
                if (data5.length == 1) {
                    sendAck(cmdVar);
                    callback.onError(DeviceErrorCode.COMM_ERROR, "");
                } else if ((CryptoUtils.checksum(Arrays.copyOfRange(data5, 0, data5.length - 1)) & 255) == (data5[data5.length - 1] & 255)) {
                    String respData2 = readChecksummedParts(cmdVar);
                    if (respData2 != null) {
                        String ksn = respData2.substring(0, 20);
                        String encData = respData2.substring(20);
                        Hashtable result3 = new Hashtable();
                        result3.put("ksn", ksn);
                        result3.put("encData", encData);
                        callback.onReturnEncryptDataResult(true, result3);
                    } else {
                        new Thread(new DelayedAction(this, 0)).start();
                    }
                } else {
                    sendAck(cmdVar);
                    callback.onError(DeviceErrorCode.UNKNOWN, "");
                }
            } else if (cmdVar.opcode == 51) {
                byte[] data6 = cmdVar.getData();
                PinEntryStatus result4;
                if (data6[0] == -8) {
                    result4 = PinEntryStatus.ENTERED;
                } else if (data6[0] == -1) {
                    result4 = PinEntryStatus.BYPASS;
                } else if (data6[0] == -2) {
                    result4 = PinEntryStatus.CANCEL;
                } else if (data6[0] == -3) {
                    result4 = PinEntryStatus.TIMEOUT;
                } else if (data6[0] == -4) {
                    result4 = PinEntryStatus.INCORRECT_PIN;
                } else {
                    callback.sendByteCommand(cmdVar.opcode);
                    return;
                }
                sendAck(cmdVar);
                Hashtable result5 = new Hashtable();
                callback.onReturnPinEntryResult(result4, result5);
            } else if (cmdVar.opcode == 125) {
                byte[] data7 = cmdVar.getData();
                int amountSetting = data7[0];
                sendAck(cmdVar);
                if (amountSetting != 0) {
                    callback.onError(DeviceErrorCode.COMM_ERROR, "");
                }
            } else if (cmdVar.opcode == -111) {
                byte[] data8 = cmdVar.getData();
                sendAck(cmdVar);
                if (data8 != null) {
                    final String hexData = HexCodec.bytesToHex(data8);
                    mainHandler.post(new CommandTask(this, 1, hexData));
                } else {
                    mainHandler.post(new DelayedAction(this, 1));
                }
            } else if (cmdVar.opcode == -93) {
                sendAck(cmdVar);
            } else if (cmdVar.opcode == -95) {
                sendAck(cmdVar);

                ArrayList nodes = DialogUtils.parseTlv(DataConverter.toHex(cmdVar.getData()));
                String statusHex = DialogUtils.getTlv("DE", nodes).value;
                String DF827E = DialogUtils.getTlv("DF827E", nodes).value;
                String DF827F = DialogUtils.getTlv("DF827F", nodes).value;
                if (statusHex == null) {
                    callback.onError(DeviceErrorCode.UNKNOWN, "");
                } else {
                    try {
                        int intVal = Integer.parseInt(statusHex, 16);
                        boolean boolVal;
                        if (intVal == 0) {
                            boolVal = true;
                        } else {
                            if (intVal != 1) {
                                callback.onError(DeviceErrorCode.UNKNOWN, "");
                                return;
                            }
                            boolVal = false;
                        }
                        String DF827E2 = DF827E != null ? DF827E : "";
                        String DF827F2 = "";
                        if (DF827F != null) {
                            DF827F2 = new String(DataConverter.fromHex(DF827F));
                        }
                        Hashtable hashTable = new Hashtable();
                        if (boolVal) {
                            hashTable.put("data", DF827E2);
                        } else {
                            hashTable.put("errorMessage", DF827F2);
                        }

                        callback.onReturnKeyExchangeResult(boolVal, hashTable);
                    } catch (Exception e) {
                        callback.onError(DeviceErrorCode.UNKNOWN, "");
                    }
                }
            } else if (cmdVar.opcode == 95) {
                // ignore
            } else if (cmdVar.opcode == 87) {
                byte[] commandData = cmdVar.getData();
                byte[] currencyCodeData = new byte[2];
                System.arraycopy(commandData, 0, currencyCodeData, 0, currencyCodeData.length);
                String currencyCode = HexCodec.bytesToHex(currencyCodeData);

                String cashbackAmount = "";
                byte[] transactionAmountData = new byte[6];
                System.arraycopy(commandData, 2, transactionAmountData, 0, transactionAmountData.length);
                String transactionAmount = HexCodec.bytesToHex(transactionAmountData);

                String cashOverAmount = "";
                if (commandData.length >= 14) {
                    byte[] cashOverAmountData = new byte[6];
                    System.arraycopy(commandData, 8, cashOverAmountData, 0, cashOverAmountData.length);
                    cashOverAmount = HexCodec.bytesToHex(cashOverAmountData);
                }

                int responseCodeSize2 = ((Integer) FendeLioController.responseCodes.get(currencyCode)).intValue();
                String amount = transactionAmount.substring(0, transactionAmount.length() - responseCodeSize2) + '.' + transactionAmount.substring(transactionAmount.length() - responseCodeSize2);
                while (amount.startsWith("0")) {
                    amount = amount.substring(1);
                }
                if (!cashOverAmount.equals("")) {
                    String formattedCashback = cashOverAmount.substring(0, cashOverAmount.length() - responseCodeSize2) + '.' + cashOverAmount.substring(cashOverAmount.length() - responseCodeSize2);
                    while (formattedCashback.startsWith("0")) {
                        formattedCashback = formattedCashback.substring(1);
                    }
                    cashbackAmount = formattedCashback;
                }

                if (amount.startsWith(".")) {
                    amount = '0' + amount;
                }
                if (amount.endsWith(".")) {
                    amount = amount.substring(0, amount.length() - 1);
                }
                if (cashbackAmount.startsWith(".")) {
                    cashbackAmount = '0' + cashbackAmount;
                }
                if (cashbackAmount.endsWith(".")) {
                    cashbackAmount = cashbackAmount.substring(0, cashbackAmount.length() - 1);
                }

                Hashtable hashTable = new Hashtable();
                hashTable.put("amount", amount);
                hashTable.put("cashbackAmount", cashbackAmount);
                hashTable.put("currencyCode", currencyCode);
                sendAck(cmdVar);
                callback.onReturnAmount(hashTable);
            } else if (cmdVar.opcode == 89) {
                int lineNumber = cmdVar.getData()[0] & 255;
                boolean endOfData = cmdVar.getData()[1] == 1;
                sendAck(cmdVar);
                callback.onRequestPrintData(lineNumber - 1, endOfData);
            } else if (cmdVar.opcode == 91) {
                sendAck(cmdVar);
                FendeLioController controller = callback;
                CryptoUtils.log("[FendeLioController] [onPrintDataEnd]");
                controller.commandTimer.cancel();
                FendeLioController.uiHandler.post(new ListenerTask(controller, 2));
            } else if (cmdVar.opcode == 71) {
                byte updateResult = cmdVar.getData()[0];
                sendAck(cmdVar);
                if (updateResult == 0) {
                    callback.onReturnUpdateTerminalSettingResult(TlvStatus.SUCCESS);
                } else if (updateResult == 1) {
                    callback.onReturnUpdateTerminalSettingResult(TlvStatus.TAG_NOT_FOUND);
                } else if (updateResult == 2) {
                    callback.onReturnUpdateTerminalSettingResult(TlvStatus.LENGTH_INCORRECT);
                } else if (updateResult == 3) {
                    callback.onReturnUpdateTerminalSettingResult(TlvStatus.TLV_INCORRECT);
                } else if (updateResult == 4) {
                    callback.onReturnUpdateTerminalSettingResult(TlvStatus.BOOTLOADER_NOT_SUPPORT);
                } else {
                    callback.onError(DeviceErrorCode.UNKNOWN, "");
                }
            } else if (cmdVar.opcode == 73) {
                byte getResult = cmdVar.getData()[0];
                if (getResult == 0) {
                    byte[] result2 = new byte[cmdVar.getData().length - 1];
                    System.arraycopy(cmdVar.getData(), 1, result2, 0, result2.length);
                    String resultStr = HexCodec.bytesToHex(result2);
                    sendAck(cmdVar);
                    callback.onReturnTerminalSettingResult(TlvStatus.SUCCESS, resultStr);
                } else if (getResult == 1) {
                    sendAck(cmdVar);
                    callback.onReturnTerminalSettingResult(TlvStatus.TAG_NOT_FOUND, "");
                } else if (getResult == 2) {
                    sendAck(cmdVar);
                    callback.onReturnTerminalSettingResult(TlvStatus.TLV_INCORRECT, "");
                } else if (getResult == 3) {
                    sendAck(cmdVar);
                    callback.onReturnTerminalSettingResult(TlvStatus.BOOTLOADER_NOT_SUPPORT, "");
                } else {
                    sendAck(cmdVar);
                    callback.onError(DeviceErrorCode.UNKNOWN, "");
                }
            } else if (cmdVar.opcode == 45) {
                byte[] data10 = cmdVar.getData();
                if (data10 == null || data10.length == 0) {
                    sendAck(cmdVar);
                    callback.onReturnEmvCardDataResult("", false);
                } else {
                    String _55list = readTextParts(cmdVar);
                    if (_55list != null) {
                        callback.onReturnEmvCardDataResult(_55list, true);
                    }
                }
            } else if (cmdVar.opcode == 77) {
                String batchData = readTextParts(cmdVar);
                if (batchData != null) {
                    callback.onReturnBatchData(batchData);
                }
            } else if (cmdVar.opcode == -107) {
                String returnData5 = readTextParts(cmdVar);
                if (returnData5 != null) {
                    callback.onRequestOnlineProcess(returnData5);
                }
            } else if (cmdVar.opcode == -105) {
                String onlineData = readTextParts(cmdVar);
                if (onlineData != null) {
                    callback.onRequestOnlineProcess(onlineData);
                }
            } else if (cmdVar.opcode == -109) {
                String returnData6 = readTextParts(cmdVar);
                if (returnData6 != null) {
                    callback.onReturnBatchData(returnData6);
                }
            } else if (cmdVar.opcode == 111) {
                ArrayList result6 = null;
                String returnData7 = readTextPartsData(cmdVar);
                if (returnData7 != null) {
                    result6 = parseCardRecords(DialogUtils.parseTlv(returnData7));
                    callback.onReturnCAPKList(result6);
                }
            } else if (cmdVar.opcode == 101) {
                String returnData8 = readTextPartsData(cmdVar);
                if (returnData8 != null) {
                    ArrayList result7 = parseCardRecords(DialogUtils.parseTlv(returnData8));
                    if (result7.size() > 0) {
                        callback.onReturnCAPKDetail((CardRecord) result7.get(0));
                    } else {
                        callback.onReturnCAPKDetail(null);
                    }
                }
            } else if (cmdVar.opcode == 103) {
                if (cmdVar.getData() == null || cmdVar.getData().length == 0) {
                    sendAck(cmdVar);
                    callback.onReturnCAPKLocation("");
                } else {
                    ArrayList result8 = DialogUtils.parseTlv(HexCodec.bytesToHex(cmdVar.getData()));
                    String location = DialogUtils.getTlv("DF824A", result8).value;
                    if (location == null) {
                        sendAck(cmdVar);
                        callback.onReturnCAPKLocation("");
                    } else {
                        sendAck(cmdVar);
                        callback.onReturnCAPKLocation(location);
                    }
                }
            } else if (cmdVar.opcode == 105) {
                sendAck(cmdVar);
                if (cmdVar.getData()[0] == 0) {
                    callback.onReturnUpdateCAPKResult(true);
                } else {
                    callback.onReturnUpdateCAPKResult(false);
                }
            } else if (cmdVar.opcode == 107) {
                String returnData9 = readTextPartsData(cmdVar);
                if (returnData9 != null) {
                    Hashtable result10 = parseConfigTable(DialogUtils.parseTlv(returnData9));
                    callback.onReturnEmvReportList(result10);
                }
            } else if (cmdVar.opcode == 109) {
                String emvReport = readTextPartsData(cmdVar);
                if (emvReport != null) {
                    callback.onReturnEmvReport(emvReport);
                }
            } else if (cmdVar.opcode == 69) {
                byte[] String_Data = cmdVar.getData();
                String newValue = "";
                if (String_Data != null && String_Data.length > 0) {
                    newValue = HexCodec.bytesToHex(String_Data);
                }
                sendAck(cmdVar);
                callback.onRequestVerifyID(newValue);
            } else if (cmdVar.opcode == 39) {
                byte[] data12 = cmdVar.getData();
                if (data12 == null || data12.length == 0) {
                    sendAck(cmdVar);
                    callback.onReturnPowerOnIccResult("", 0, "", false);
                } else {
                    final byte[] dataBody = Arrays.copyOfRange(data12, 0, data12.length - 1);
                    if ((CryptoUtils.checksum(dataBody) & 255) == (data12[data12.length - 1] & 255)) {
                        byte[] ksn2 = new byte[10];
                        System.arraycopy(data12, 0, ksn2, 0, ksn2.length);
                        String ksn3 = HexCodec.bytesToHex(ksn2);
                        int resp_apduLength = ((data12[10] & 255) << 8) | (data12[11] & 255);
                        byte[] carrierInfo = new byte[data12.length - 13];
                        System.arraycopy(data12, 12, carrierInfo, 0, carrierInfo.length);
                        String resp_apdu = HexCodec.bytesToHex(carrierInfo);
                        sendAck(cmdVar);
                        callback.onReturnPowerOnIccResult(ksn3, resp_apduLength, resp_apdu, true);
                    } else {
                        sendAck(cmdVar);
                        callback.onError(DeviceErrorCode.UNKNOWN, "");
                    }
                }
            } else if (cmdVar.opcode == 41) {
                byte[] data13 = cmdVar.getData();
                byte poweroffResult = data13[0];
                sendAck(cmdVar);
                if (poweroffResult == 0) {
                    callback.onReturnPowerOffIccResult(true);
                } else {
                    callback.onReturnPowerOffIccResult(false);
                }
            } else if (cmdVar.opcode == 121) {
                byte[] data14 = cmdVar.getData();
                if (data14 == null || data14.length == 0) {
                    sendAck(cmdVar);
                    callback.onReturnApduResult(false, new Hashtable());
                } else {
                    String returnData10 = readTextParts(cmdVar);
                    if (returnData10 != null) {
                        byte[] apduBytes = HexCodec.hexToBytes(returnData10);
                        byte[] exchangeApdu_Data = Arrays.copyOfRange(apduBytes, 0, apduBytes.length - 1);
                        if ((CryptoUtils.checksum(exchangeApdu_Data) & 255) == (apduBytes[apduBytes.length - 1] & 255)) {
                            int apduLength2 = ((apduBytes[0] & 255) << 8) | (apduBytes[1] & 255);
                            byte[] responseApdu = new byte[apduBytes.length - 3];
                            System.arraycopy(apduBytes, 2, responseApdu, 0, responseApdu.length);
                            String result11 = HexCodec.bytesToHex(responseApdu);
                            Hashtable result12 = new Hashtable();
                            result12.put("apdu", result11);
                            result12.put("apduLength", apduLength2);

                            callback.onReturnApduResult(true, result12);
                        } else {
                            callback.onError(DeviceErrorCode.UNKNOWN, "");
                        }
                    }
                }
            } else if (cmdVar.opcode == 81) {
                byte[] data15 = cmdVar.getData();
                byte[] devicePartNo = new byte[2];
                if (data15.length >= 8) {
                    System.arraycopy(data15, 6, devicePartNo, 0, devicePartNo.length);
                } else {
                    System.arraycopy(data15, 0, devicePartNo, 0, devicePartNo.length);
                }
                FendeLioController.pendingBytes = devicePartNo;
                sendAck(cmdVar);

                if (FendeLioController.connectionMode == AudioMode.BLUETOOTH_2) {
                    callback.onBTConnectedV2(BluetoothController.connectedDevice);
                } else if (FendeLioController.connectionMode == AudioMode.BLUETOOTH_4) {
                    callback.onBTConnectedV4(BluetoothController.connectedDevice);
                }
            } else if (cmdVar.opcode == 83) {
                ArrayList nodes2 = DialogUtils.parseTlv(DataConverter.toHex(cmdVar.getData()));
                String vendorToken = DialogUtils.getTlv("DF826F", nodes2).value;
                String vendorToken_PrefixKey = CryptoUtils.decrypt(vendorToken.substring(0, vendorToken.length() - 6),
                        CryptoUtils.deriveKey(callback.connectedDeviceName));
                String derivedPrefixKey = CryptoUtils.deriveKey(vendorToken_PrefixKey);
                String chip_vendorKey = CryptoUtils.bytesToHex(CryptoUtils.encrypt(
                        CryptoUtils.hexToBytes("70BB5FCDE822CCD6"), CryptoUtils.hexToBytes(derivedPrefixKey)));

                String vendorTokenKey = DataConverter.getVendorTokenKey(vendorToken_PrefixKey);
                String deviceKey = CryptoUtils.deriveKey(callback.connectedDeviceName);
                String sessionKey = CryptoUtils.bytesToHex(CryptoUtils.encrypt(
                        CryptoUtils.hexToBytes(vendorTokenKey), CryptoUtils.hexToBytes(deviceKey)));
                sendAck(cmdVar);
                if (chip_vendorKey.substring(0, 6).equalsIgnoreCase(vendorToken.substring(16, 22))) {
                    callback.setPendingKsn(sessionKey);
                    callback.onSessionInitialized();
                } else {
                    callback.onSessionError(SessionError.INVALID_VENDOR_TOKEN, "");
                }
            } else {
                byte[] data16 = cmdVar.getData();
                if (data16[0] == 80 && data16[1] == 1) {
                    byte[] legacydata = new byte[data16.length - 1];
                    System.arraycopy(data16, 0, legacydata, 0, legacydata.length);
                    if (CryptoUtils.crc(legacydata) == data16[legacydata.length]) {
                        // Handle BT released
                        callback.onBTReleased();
                    } else {
                        callback.onError(DeviceErrorCode.CRC_ERROR, "");
                    }
                } else if (data16[0] == 80 && data16[1] == 3) {
                    callback.onBTRequestPasskeyEntry();
                } else if (data16[0] == 80 && data16[1] == 5) {
                    if (data16.length >= 5) {
                        int target_sw = ((data16[3] & 255) << 8) | (data16[4] & 255);
                        if (data16.length >= target_sw + 6) {
                            byte[] stripedData = new byte[target_sw + 5];
                            System.arraycopy(data16, 0, stripedData, 0, stripedData.length);
                            if (CryptoUtils.crc(stripedData) == data16[stripedData.length]) {
                                byte[] tlv_Data = new byte[target_sw];
                                System.arraycopy(data16, 5, tlv_Data, 0, tlv_Data.length);

                                ArrayList nodes3 = DialogUtils.parseTlv(DataConverter.toHex(tlv_Data));
                                String DF822D = DialogUtils.getTlv("DF822D", nodes3).value;
                                String DF864B = DialogUtils.getTlv("DF864B", nodes3).value;
                                int pay_status_int = Integer.parseInt(DF822D, 16);
                                if (pay_status_int == 83) {
                                    callback.errorCode = 1;
                                } else if (pay_status_int == 84) {
                                    callback.errorCode = 2;
                                    callback.pendingPan = DF864B;
                                } else if (pay_status_int == 85) {
                                    callback.errorCode = 5;
                                } else {
                                    callback.errorCode = 6;
                                }
                            } else {
                                callback.errorCode = 3;
                            }
                        } else {
                            callback.errorCode = 4;
                        }
                    }
                }
            }
        } catch (Exception ex4) {
            ex4.printStackTrace();
            callback.sendByteCommand(cmdVar.opcode);
        }
    }

    public final void sendAck(CommandFrame ackFrame) {
        lastCommand = ackFrame.opcode;
        callback.sendRequest(new AckFrame(lastCommand, (byte) 0));
    }

    public final String readTextParts(CommandFrame frame) {
        byte[] data = frame.data;
        int numParts = data[0] & 0xFF;
        int partId = data[1] & 0xFF;
        ByteArrayOutputStream buffer = partBuffer;
        if (partId == 1) {
            buffer.reset();
            partCounter = 0;
        }

        if (partCounter + 1 != partId) {
            callback.sendByteCommand(frame.opcode);
            return null;
        }

        buffer.write(data, 2, data.length - 2);
        ++partCounter;
        sendAck(frame);
        if (partId == numParts) {
            return DataConverter.toHex(buffer.toByteArray());
        }

        return null;
    }

    public final String readTextPartsData(CommandFrame frame) {
        byte[] data = frame.data;
        int numParts = data[0] & 0xFF;
        int partId = data[1] & 0xFF;
        ByteArrayOutputStream buffer = partBuffer;
        if (partId == 1) {
            buffer.reset();
            partCounter = 0;
        }

        if (partCounter + 1 != partId) {
            callback.sendByteCommand(frame.opcode);
            return null;
        }

        buffer.write(data, 2, data.length - 2);
        ++partCounter;
        sendAck(frame);
        if (partId == numParts) {
            return DataConverter.toHex(buffer.toByteArray());
        }

        return null;
    }

    public final String readChecksummedParts(CommandFrame frame) {
        byte[] data = frame.data;
        byte[] body = new byte[data.length - 1];
        System.arraycopy(data, 0, body, 0, body.length);
        int numParts = body[0] & 0xFF;
        int partId = body[1] & 0xFF;
        ByteArrayOutputStream buffer = partBuffer;
        if (partId == 1) {
            buffer.reset();
            partCounter = 0;
        }

        if (partCounter + 1 != partId) {
            callback.sendByteCommand(frame.opcode);
            return null;
        }

        buffer.write(body, 2, body.length - 2);
        ++partCounter;
        sendAck(frame);
        if (partId == numParts) {
            return DataConverter.toHex(buffer.toByteArray());
        }

        return null;
    }
}
