/*
 * Runs one device command, choosing the work by commandType and reading its inputs from the
 * parameters table. Codes 0 to 4, 7 and 8 pass the table to listener callbacks. Code 9 builds an
 * encrypt-data request, code 10 a start-EMV request, and any other code a check-card request.
 * These three request paths share one pattern. Each needs an initialised, connected AudioLink and
 * may first run the audio handshake. It then either hands the work to
 * PosDeviceController.emvController, when one exists, or encodes each present parameter as a hex
 * tag-length-value field behind a leading DF39 field, frames the string and enqueues it as
 * AudioLink.pendingPacket. A field that fails to encode aborts the command with INPUT_INVALID, and
 * nothing is queued.
 */
package app.audio;

import java.util.Hashtable;

import app.adapter.DelegatingAdapter;
import app.audio2.AudioLink;
import app.audio2.CheckCardMode;
import app.audio2.CipherMode;
import app.audio2.CommandCode;
import app.audio2.ConnectionType;
import app.audio2.DeviceConnection;
import app.audio2.EmvOption;
import app.audio2.ErrorCode;
import app.audio2.KeyLoadMode;
import app.audio2.PacketCodec;
import app.audio2.PaddingMethod;
import app.audio2.PosDeviceController;
import app.audio2.ResponsePacket;
import app.audio2.TransactionType;
import app.reader2.TerminalLink;
import app.util.DialogUtils;

/**
 * Pairs a command code with its argument table; the references are final, but the emvController
 * branches put converted values back into the table, so the caller's table can change when run
 * executes.
 */
public final class CommandTask implements Runnable {
    /**
     * Selects the branch in run: 0 to 8 go to listener callbacks, 9 to sendSecureData, 10 to the
     * start-EMV request, and every other value, negatives included, to the check-card request.
     */
    public final int commandType;
    /**
     * Keys are parameter names such as data, amount or checkCardMode; absent keys are simply
     * skipped when a request is built, and a present key whose value cannot be encoded fails the
     * whole command.
     */
    public final Hashtable parameters;

    /**
     * The table comes first and the code second, the reverse of the field order.
     */
    public CommandTask(Hashtable params, int type) {
        this.commandType = type;
        this.parameters = params;
    }

    // region Private Methods

    private final void sendSecureData() {
        // Builds the ENCRYPT_DATA request for code 9. A missing connection reports
        // COMM_LINK_UNINITIALIZED and a lost connection cancels the transaction; both return
        // before anything is built or queued.
        if (AudioLink.connection == null) {
            AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
            return;
        }
        if (!AudioLink.controller.isConnected()) {
            AudioLink.controller.cancelTransaction();
            return;
        }
        // On the audio transport without an EMV controller, the handshake must complete first; if
        // it is still not done after one attempt, the method returns without any error callback.
        if (AudioLink.connection.transport == ConnectionType.AUDIO && !AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) {
            AudioLink.connection.handshake();
            if (!AudioLink.connection.handshakeDone && PosDeviceController.emvController == null)
                return;
        }
        // With an EMV controller only the data entry is used, passed as a hex string to
        // sendHexData. A missing entry, a non-String value (ClassCastException) or any exception
        // from the call falls through to INPUT_INVALID.
        if (PosDeviceController.emvController != null) {
            if (this.parameters.containsKey("data")) {
                try {
                    PosDeviceController.emvController.sendHexData((String)this.parameters.get("data"));
                    return;
                } catch (Exception e) {
                }
            }
            AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
        } else {
            String dataToSend = "";
            // DF39 always leads the payload and carries the packet size looked up for the current
            // transport. Optional fields follow in fixed order: DF1E data, CA random number, DF5B
            // cipher settings, DF5C working key, DF5A key usage, DF1D initial vector.
            String first = PacketCodec.encodeField(DeviceConnection.packetSizes.get(AudioLink.connection.transport), "DF39");
            dataToSend = "" + first;
            Object value = this.parameters.get("data");
            if (value != null) {
                String second = PacketCodec.encodeField(value, "DF1E");
                // encodeField returns null for a value it cannot encode; the command is then
                // dropped with INPUT_INVALID rather than sent without that field.
                if (second == null) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
                dataToSend = String.valueOf(dataToSend).concat(String.valueOf(second));
            }
            value = this.parameters.get("randomNumber");
            if (value != null) {
                String third = PacketCodec.encodeField(value, "CA");
                if (third == null) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
                dataToSend = String.valueOf(dataToSend).concat(String.valueOf(third));
            }
            Object value1 = this.parameters.get("encryptionMethod");
            Object value2 = this.parameters.get("encryptionKeySource");
            Object value3 = this.parameters.get("encryptionPaddingMethod");
            Object value4 = this.parameters.get("macLength");
            // Supplying any one of these four settings makes DF5B mandatory. The block below
            // builds it only when all four are present and the first three are a CipherMode,
            // KeyLoadMode and PaddingMethod; otherwise hexPayloadEnc stays null and the command
            // fails.
            if (value1 != null || value2 != null || value3 != null || value4 != null) {
                // DF5B: cipher mode, key source, padding method and MAC length
                String hexPayloadEnc = null;
                if (value1 != null && value2 != null && value3 != null && value4 != null) {
                    if (value1 instanceof CipherMode) {
                        // Each enum maps to a one-byte hex code appended to mode. A constant with
                        // no listed code adds nothing, so the field gets shorter instead of
                        // failing. Example: AES_CBC, BOTH and PKCS7 give 040302 before the MAC
                        // length is added.
                        String mode;
                        switch ((CipherMode)value1) {
                            case TDES_ECB:
                                mode = "01";
                                break;
                            case TDES_CBC:
                                mode = "02";
                                break;
                            case AES_ECB:
                                mode = "03";
                                break;
                            case AES_CBC:
                                mode = "04";
                                break;
                            case MAC_ANSI_X9_9:
                                mode = "05";
                                break;
                            case MAC_ANSI_X9_19:
                                mode = "06";
                                break;
                            case MAC_METHOD_1:
                                mode = "07";
                                break;
                            case MAC_METHOD_2:
                                mode = "08";
                                break;
                            default:
                                mode = "";
                                break;
                        }
                        if (value2 instanceof KeyLoadMode) {
                            switch ((KeyLoadMode)value2) {
                                default:
                                    break;
                                case BY_DEVICE_16_BYTES_RANDOM_NUMBER:
                                    mode = mode.concat("01");
                                    break;
                                case BY_DEVICE_8_BYTES_RANDOM_NUMBER:
                                    mode = mode.concat("02");
                                    break;
                                case BOTH:
                                    mode = mode.concat("03");
                                    break;
                                case BY_SERVER_16_BYTES_WORKING_KEY:
                                    mode = mode.concat("04");
                                    break;
                                case BY_SERVER_8_BYTES_WORKING_KEY:
                                    mode = mode.concat("05");
                                    break;
                                case STORED_IN_DEVICE_16_BYTES_KEY:
                                    mode = mode.concat("06");
                                    break;
                            }
                            if (value3 instanceof PaddingMethod) {
                                switch ((PaddingMethod)value3) {
                                    case ZERO_PADDING:
                                        mode = String.valueOf(mode).concat("01");
                                        break;
                                    case PKCS7:
                                        mode = String.valueOf(mode).concat("02");
                                        break;
                                    default:
                                        break;
                                }
                                // The MAC length is cast to a byte before toHexByte formats it, so
                                // values above 255 wrap: 300 becomes 44. The length field counts
                                // bytes as mode.length() / 2, one byte per two hex digits.
                                if (value4 instanceof Integer) {
                                    mode = String.valueOf(mode).concat(PacketCodec.toHexByte((byte)((Integer)value4).intValue()));
                                    hexPayloadEnc = "DF5B" + PacketCodec.toHexLength(mode.length() / 2) + mode;
                                } else if (value4 instanceof String) {
                                    try {
                                        // A numeric string is handled like an Integer. A
                                        // non-numeric one throws NumberFormatException, which
                                        // leaves hexPayloadEnc null and leads to INPUT_INVALID
                                        // below.
                                        mode = String.valueOf(mode).concat(PacketCodec.toHexByte((byte)Integer.parseInt((String)value4)));
                                        hexPayloadEnc = "DF5B" + PacketCodec.toHexLength(mode.length() / 2) + mode;
                                    } catch (Exception e) {
                                        hexPayloadEnc = null;
                                    }
                                } else {
                                    // A MAC length of any other type is omitted, and DF5B then
                                    // carries only the mode codes.
                                    hexPayloadEnc = "DF5B" + PacketCodec.toHexLength(mode.length() / 2) + mode;
                                }
                            }
                        }
                    }
                }
                // Reached both when the settings were incomplete or of the wrong type and when the
                // MAC length string failed to parse.
                if (hexPayloadEnc == null) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                } else
                    dataToSend = String.valueOf(dataToSend).concat(String.valueOf(hexPayloadEnc));
            }
            // DF5C holds the encrypted working key followed, when given, by its check value as one
            // value. A check value that cannot be converted rejects the whole key rather than
            // sending the key alone.
            value1 = this.parameters.get("encWorkingKey");
            value2 = this.parameters.get("kcvOfWorkingKey");
            if (value1 != null) {
                String keyStart = PacketCodec.toHexBytes(byte[].class, value1);
                String keyHex = null;
                if (keyStart != null) {
                    if (value2 != null) {
                        String kcvOut = PacketCodec.toHexBytes(byte[].class, value2);
                        if (kcvOut == null) {
                            keyStart = null;
                        } else
                            keyStart = String.valueOf(String.valueOf(keyStart)).concat(String.valueOf(kcvOut));
                    }
                    // The length written by toHexLength covers key and check value together, since
                    // both are already joined in keyStart.
                    if (keyStart != null)
                        keyHex = "DF5C" + PacketCodec.toHexLength(keyStart.length() / 2) + keyStart;
                }
                if (keyHex == null) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                } else
                    dataToSend = String.valueOf(dataToSend).concat(String.valueOf(keyHex));
            }
            value1 = this.parameters.get("keyUsage");
            if (value1 != null) {
                // Key usage and initial vector follow the same rule as the other optional fields:
                // present but unencodable means INPUT_INVALID.
                String usageBlock = PacketCodec.encodeField(value1, "DF5A");
                if (usageBlock == null) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                } else
                    dataToSend = String.valueOf(dataToSend).concat(String.valueOf(usageBlock));
            }
            value1 = this.parameters.get("initialVector");
            if (value1 != null) {
                String ivBlock = PacketCodec.encodeField(value1, "DF1D");
                if (ivBlock == null) {
                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    return;
                } else
                    dataToSend = String.valueOf(dataToSend).concat(String.valueOf(ivBlock));
            }
            // retryCount is zeroed and the packet stored in the shared pendingPacket field before
            // it is queued, so both refer to this request until another request path assigns them
            // again.
            AudioLink.retryCount = 0;
            AudioLink.pendingPacket =
                    new ResponsePacket(CommandCode.ENCRYPT_DATA, (byte)0, (byte)0, PacketCodec.frame(dataToSend));
            AudioLink.connection.enqueue(AudioLink.pendingPacket);
        }
    }

    // endregion

    @Override
    public final void run() {
        // Code 9 delegates to sendSecureData. The default and code 10 inline the same connection
        // checks and packet assembly, for CHECK_CARD and START_EMV respectively.
        switch (this.commandType) {
            default:
                // The guard sequence matches sendSecureData: an uninitialised link reports an
                // error, a lost connection cancels, and an unfinished audio handshake returns
                // silently.
                if (AudioLink.connection == null) {
                    AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!AudioLink.controller.isConnected()) {
                    AudioLink.controller.cancelTransaction();
                    return;
                }
                if (AudioLink.connection.transport == ConnectionType.AUDIO && !AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) {
                    AudioLink.connection.handshake();
                    if (!AudioLink.connection.handshakeDone && PosDeviceController.emvController == null)
                        return;
                }
                // The EMV controller receives the parameter table itself, after checkCardMode has
                // been replaced in place by its mapCheckMode result. A value that is not a
                // CheckCardMode, or a null mapping (Hashtable rejects null values), ends in
                // INPUT_INVALID.
                if (PosDeviceController.emvController != null) {
                    try {
                        Hashtable payload = this.parameters;
                        CheckCardMode payload2 = (CheckCardMode)payload.get("checkCardMode");
                        if (payload2 != null)
                            payload.put("checkCardMode", DialogUtils.mapCheckMode(payload2));
                        PosDeviceController.emvController.checkCard(this.parameters);
                    } catch (Exception e) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    }
                } else {
                    String payloadBuilder = "";
                    // Check-card fields follow DF39 in this order: DF0E mode, DF60 timeout, DF21
                    // order ID, CA random number, DF8254, DF8255 and DF8256 encrypted PIN, data
                    // and MAC keys, 9F02 amount, DF8314 data.
                    String dataToSend = PacketCodec.encodeField(DeviceConnection.packetSizes.get(AudioLink.connection.transport), "DF39");
                    payloadBuilder = "" + dataToSend;
                    try {
                        // With no parameter table at all, the request carries only the DF39 field.
                        if (this.parameters != null) {
                            Object payload = this.parameters.get("checkCardMode");
                            String payload2;
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "DF0E");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("checkCardTimeout");
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "DF60");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("orderID");
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "DF21");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("randomNumber");
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "CA");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("encPinKey");
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "DF8254");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("encDataKey");
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "DF8255");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("encMacKey");
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "DF8256");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("amount");
                            if (payload != null) {
                                // Here the amount is a single 9F02 field; the start-EMV path
                                // instead encodes amount and cashback together through
                                // encodeAmount.
                                payload2 = PacketCodec.encodeField(payload, "9F02");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                            payload = this.parameters.get("data");
                            if (payload != null) {
                                payload2 = PacketCodec.encodeField(payload, "DF8314");
                                if (payload2 == null) {
                                    AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                                payloadBuilder = String.valueOf(payloadBuilder).concat(String.valueOf(payload2));
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any exception from a lookup or encoding is reported the same way as a
                        // null encoding, and nothing is queued.
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    // resetFlag is cleared only on this check-card path, before the new packet
                    // becomes pendingPacket and is queued.
                    AudioLink.resetFlag = false;
                    AudioLink.retryCount = 0;
                    AudioLink.pendingPacket =
                            new ResponsePacket(CommandCode.CHECK_CARD, (byte)0, (byte)0, PacketCodec.frame(payloadBuilder));
                    AudioLink.connection.enqueue(AudioLink.pendingPacket);
                }
                break;
            // Codes 0 to 4 hand a result table to the terminal listener; code 3 carries the tags
            // read by CardReader.
            case 0:
                CardReader.session.onResult(this.parameters);
                break;
            case 1:
                CardReader.session.onResponse(this.parameters);
                break;
            case 2:
                CardReader.session.onDeviceInfo(this.parameters);
                break;
            case 3:
                CardReader.session.onTagsRead(this.parameters);
                break;
            case 4:
                CardReader.session.onEmvTagsUpdated(this.parameters);
                break;
            case 5: {
                byte[] prefix = TerminalLink.prefixBytes;
                break;
            }
            case 6: {
                byte[] prefix = TerminalLink.prefixBytes;
                break;
            }
            // TerminalLink.listener is cast to DelegatingAdapter. A listener of another type
            // throws ClassCastException, which run does not catch.
            case 7:
                ((DelegatingAdapter)TerminalLink.listener).processMessage(this.parameters);
                break;
            case 8:
                ((DelegatingAdapter)TerminalLink.listener).processResult(this.parameters);
                break;
            case 9:
                this.sendSecureData();
                break;
            case 10:
                if (AudioLink.connection == null) {
                    AudioLink.controller.notifyError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                    return;
                }
                if (!AudioLink.controller.isConnected()) {
                    AudioLink.controller.cancelTransaction();
                    return;
                }
                if (AudioLink.connection.transport == ConnectionType.AUDIO && !AudioLink.connection.handshakeDone && PosDeviceController.emvController == null) {
                    AudioLink.connection.handshake();
                    if (!AudioLink.connection.handshakeDone && PosDeviceController.emvController == null)
                        return;
                }
                // As on the default path, the table goes to the controller after in-place
                // conversion: emvOption to a StartMode, checkCardMode through mapCheckMode, and
                // transactionType to a TransactionCategory.
                if (PosDeviceController.emvController != null) {
                    try {
                        Hashtable payload = this.parameters;
                        EmvOption emv = (EmvOption)payload.get("emvOption");
                        // Only START and START_WITH_FORCE_ONLINE have a StartMode. Any other
                        // option leaves s null, and Hashtable.put throws NullPointerException on a
                        // null value, so the catch reports INPUT_INVALID.
                        if (emv != null) {
                            StartMode s = null;
                            switch (emv) {
                                case START:
                                    s = StartMode.START;
                                    break;
                                case START_WITH_FORCE_ONLINE:
                                    s = StartMode.START_WITH_FORCE_ONLINE;
                                    break;
                                default:
                                    break;
                            }
                            payload.put("emvOption", s);
                        }
                        CheckCardMode payload2 = (CheckCardMode)payload.get("checkCardMode");
                        if (payload2 != null)
                            payload.put("checkCardMode", DialogUtils.mapCheckMode(payload2));
                        // transactionTypeOrdinals gives a code per TransactionType ordinal, and
                        // codes 1 to 7 pick the category; for example, a type whose entry is 3
                        // becomes CASHBACK. Any other entry leaves null and fails like an unknown
                        // emvOption, as does an index past the array's end.
                        TransactionType type = (TransactionType)payload.get("transactionType");
                        if (type != null) {
                            int[] p2 = DialogUtils.transactionTypeOrdinals();
                            TransactionCategory transactionType = null;
                            switch (p2[type.ordinal()]) {
                                case 1:
                                    transactionType = TransactionCategory.GOODS;
                                    break;
                                case 2:
                                    transactionType = TransactionCategory.SERVICES;
                                    break;
                                case 3:
                                    transactionType = TransactionCategory.CASHBACK;
                                    break;
                                case 4:
                                    transactionType = TransactionCategory.INQUIRY;
                                    break;
                                case 5:
                                    transactionType = TransactionCategory.TRANSFER;
                                    break;
                                case 6:
                                    transactionType = TransactionCategory.PAYMENT;
                                    break;
                                case 7:
                                    transactionType = TransactionCategory.REFUND;
                            }
                            payload.put("transactionType", transactionType);
                        }
                        // The controller gets the converted table; the raw enum values are no
                        // longer in it afterwards.
                        PosDeviceController.emvController.startTransaction(this.parameters);
                    }
                    catch (Exception e) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                    }
                } else {
                    // Start-EMV fields follow DF39: DF20 option, DF21 order ID, CA and DF8321
                    // random numbers, DF0E mode, and timeouts DF60, DF61, DF64, DF65, DF67 and
                    // DF68. Then come the amount block, DF04 time, DF32 currency characters, DF22
                    // display flag, DFDF02, DFDF45 and DFDF46 encrypted tag lists, the three
                    // encrypted keys and DF8314 data.
                    String s2 = "" + PacketCodec.encodeField(DeviceConnection.packetSizes.get(AudioLink.connection.transport), "DF39");
                    try {
                        // Unlike the check-card path there is no null check on parameters; a null
                        // table throws inside this try and is reported as INPUT_INVALID.
                        String s;
                        Object p = this.parameters.get("emvOption");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF20");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("orderID");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF21");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("randomNumber");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "CA");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("epbRandomNumber");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF8321");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("checkCardMode");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF0E");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("checkCardTimeout");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF60");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("pinEntryTimeout");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF61");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("selectApplicationTimeout");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF64");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("setAmountTimeout");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF65");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("onlineProcessTimeout");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF67");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("finalConfirmTimeout");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF68");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("amount");
                        Object p2 = this.parameters.get("cashbackAmount");
                        // Amount and cashback are encoded together by encodeAmount, which also
                        // takes the currency code and the unconverted transactionType; those two
                        // keys get no field of their own here. Either amount being present
                        // discards pendingData. With neither, a non-empty pendingData is appended
                        // in their place and then cleared, so it serves at most one request.
                        if (p != null || p2 != null) {
                            s = PacketCodec.encodeAmount(p, p2, this.parameters.get("currencyCode"), this.parameters.get("transactionType"));
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                            AudioLink.pendingData = "";
                        } else if (AudioLink.pendingData != null && !AudioLink.pendingData.equals("")) {
                            s2 = new StringBuilder(String.valueOf(s2)).append(AudioLink.pendingData).toString();
                            AudioLink.pendingData = "";
                        }
                        p = this.parameters.get("terminalTime");
                        if (p != null) {
                            // terminalTime and the later fields are appended after the amount
                            // block, so their position depends on whether an amount or pendingData
                            // was added.
                            s = PacketCodec.encodeField(p, "DF04");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("currencyCharacters");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF32");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("enableDisplayText");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF22");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("encOnlineMessageTags");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DFDF02");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("encBatchDataTags");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DFDF45");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("encReversalDataTags");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DFDF46");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("encPinKey");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF8254");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("encDataKey");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF8255");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("encMacKey");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF8256");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                        p = this.parameters.get("data");
                        if (p != null) {
                            s = PacketCodec.encodeField(p, "DF8314");
                            if (s == null) {
                                AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            s2 = String.valueOf(s2).concat(String.valueOf(s));
                        }
                    }
                    catch (Exception e) {
                        AudioLink.controller.notifyError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    // The three DeviceConnection event flags are cleared before a new transaction
                    // is queued; start EMV is the only path in this class that clears them.
                    DeviceConnection.dataEventSent = false;
                    DeviceConnection.statusEventSent = false;
                    DeviceConnection.alertEventSent = false;
                    AudioLink.retryCount = 0;
                    // The START_EMV packet replaces pendingPacket with retryCount zeroed, the same
                    // hand-off used by the other request paths.
                    AudioLink.pendingPacket =
                            new ResponsePacket(CommandCode.START_EMV, (byte)0, (byte)0, PacketCodec.frame(s2));
                    AudioLink.connection.enqueue(AudioLink.pendingPacket);
                }
                break;
        }
    }
}
