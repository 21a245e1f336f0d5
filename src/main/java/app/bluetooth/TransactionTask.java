/*
 * Turns a parameter table into one reader command and sends it over the active session, choosing
 * the command by an integer action: 0 sends a key-injection packet, 1 starts an EMV transaction, 2
 * starts a card check, 3 validates and stages key-loading data, and any other value sends an
 * encryption request. Every path first takes the session's lock and runs the same gate: report
 * COMM_LINK_UNINITIALIZED with no active session, start a connect and stop when the terminal is
 * not connected, and try prepare once on an audio link that is not ready. When
 * DeviceController2.audioDevice is set, action 0 reports CMD_NOT_SUPPORT and the other paths hand
 * the parameters to that object instead of building a packet. Otherwise the packet paths append
 * hex-encoded fields in a fixed order, zero readCount, keep the packet in lastCommand and send it.
 * In those paths a field that fails to encode is reported, mostly as INPUT_INVALID, and nothing is
 * sent.
 */
package app.bluetooth;

import app.util.DialogUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Builds a reader command from the given parameters and sends it.
 * The action index selects which command is run.
 */
public final class TransactionTask implements Runnable {

    /**
     * Parameter table read by key name. The audio-device routes of the EMV and card paths replace
     * some of its values in place with formatted ones, so the caller's table changes. For action 3
     * the keys must be Integer and each value a String array.
     */
    public final Hashtable params;
    /**
     * Selects the path in run: 0, 1, 2 and 3 each have their own path, and every other value goes
     * to the encryption path.
     */
    public final int action;
    /**
     * Its lock guards each path and action 3 calls its startSession; all other state read and
     * written here is static on BluetoothSession.
     */
    public final BluetoothSession session;

    /**
     * @param session session whose lock guards the command
     * @param p transaction params
     * @param action action index value
     */
    public TransactionTask(BluetoothSession session, Hashtable p, int action) {
        // Stores the three values as given; nothing is checked until run.
        this.action = action;
        this.session = session;
        this.params = p;
    }

    /**
     * Runs the command selected by the action index.
     */
    @Override
    public final void run() {

        // No case falls through: each synchronized block ends in break or return, so only the
        // chosen path runs.
        switch (action) {
            case 0:
                // Holding the session lock for the whole path keeps tasks that share this session
                // from interleaving their writes to the shared static fields and their sends.
                synchronized (this.session.lock) {
                    // Without an active session nothing can be sent, so the error is reported with
                    // empty detail and the task ends.
                    if (BluetoothSession.activeSession == null) {
                        BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    // A missing connection only starts connect; this task then returns without
                    // sending, so the command must be submitted again once connected.
                    if (!BluetoothSession.terminal.isConnected()) {
                        BluetoothSession.terminal.connect();
                        return;
                    }
                    // On an audio link that is not ready, prepare is tried once; if the session is
                    // still not ready and no audio device has appeared, the task ends silently
                    // with no error report.
                    if ((BluetoothSession.activeSession.powerState == ConnectionType.AUDIO) && (!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                        BluetoothSession.activeSession.prepare();
                        if ((!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                            return;
                        }
                    }
                    // Key injection has no audio-device route, so a set audio device gets
                    // CMD_NOT_SUPPORT instead of a packet.
                    if (app.bluetooth.DeviceController2.audioDevice != null) {
                        BluetoothSession.terminal.reportError(ErrorCode.CMD_NOT_SUPPORT, "");
                        return;
                    }
                    // The raw tsk object is kept in contextHandle before encoding, so it is stored
                    // even when it cannot be turned into hex.
                    Object obj = this.params.get("tsk");
                    BluetoothSession.contextHandle = obj;
                    String data = HexUtil.encodeBytes(byte[].class, obj);
                    // When encodeBytes returns null the packet is still sent, with an empty
                    // payload, rather than rejected.
                    if (data == null) {
                        data = "";
                    }
                    // The three remaining key parameters are stored untouched in static handles;
                    // none of them is encoded into this packet.
                    BluetoothSession.dataHandle = this.params.get("tkek");
                    BluetoothSession.statusHandle = this.params.get("tcmack");
                    BluetoothSession.callbackHandle = this.params.get("keyBundle");
                    // readCount is zeroed before each send in every packet path, and lastCommand
                    // keeps the packet after it is sent.
                    BluetoothSession.readCount = 0;
                    BluetoothSession.lastCommand = new Packet(CommandCode.INJECT_KEYS, (byte)0, (byte)0, HexUtil.hexToBytes(data));
                    BluetoothSession.activeSession.send(BluetoothSession.lastCommand);
                    break;
                }
            // Each helper takes the lock and runs the connection gate itself.
            case 1:
                startEmvTransaction();
                break;
            case 2:
                startCardTransaction();
                break;
            case 3:
                // Same gate as action 0; when it passes, key data goes either to the audio device
                // as a whole table or through the checks below.
                synchronized (this.session.lock) {
                    if (BluetoothSession.activeSession == null) {
                        BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!BluetoothSession.terminal.isConnected()) {
                        BluetoothSession.terminal.connect();
                        return;
                    }
                    if ((BluetoothSession.activeSession.powerState == ConnectionType.AUDIO) && (!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                        BluetoothSession.activeSession.prepare();
                        if ((!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                            return;
                        }
                    }
                    if (app.bluetooth.DeviceController2.audioDevice != null) {
                        // The table goes to the audio device unchecked; the validation below runs
                        // only on the packet route.
                        app.bluetooth.DeviceController2.audioDevice.setKeyData(this.params);
                    } else {
                        // A null or empty table is rejected before any static state is touched.
                        if ((this.params == null) || (this.params.size() == 0)) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            break;
                        }
                        // Three parallel lists collect, per entry, the field ID, label and data;
                        // they grow only for entries that pass every check.
                        ArrayList fieldIDs = new ArrayList();
                        ArrayList labels = new ArrayList();
                        ArrayList dataHex = new ArrayList();
                        // Keys are sorted so entries are checked, and later stored, in ascending
                        // key order; sorting needs mutually comparable keys, and the cast further
                        // down needs them to be Integer.
                        Object[] idArray = this.params.keySet().toArray();
                        Arrays.sort(idArray);
                        for (int i = 0; i < idArray.length; i++) {
                            Object obj = idArray[i];
                            // Each value must be a String array.
                            String[] values = (String[])this.params.get(obj);
                            // Every entry needs at least three strings: field ID, label and hex
                            // data.
                            if ((values == null) || (values.length < 3)) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            // Only field ID 15, compared ignoring case, may carry more than three
                            // strings; any other ID needs exactly three. For example {"07", label,
                            // "AB", "CD"} is rejected, while {"15", label, "AB", "CD"} passes.
                            if ((!values[0].equalsIgnoreCase("15")) && (values.length != 3)) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            for (int j = 0; j < values.length; j++) {
                                String value = values[j];
                                // Any null or empty string, including the extra parts of an ID-15
                                // entry, rejects the whole table.
                                if ((value == null) || (value.length() == 0)) {
                                    BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                    return;
                                }
                            }
                            // Fixed widths: the field ID must be exactly two characters and the
                            // label exactly fourteen.
                            if (values[0].length() != 2) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            if (values[1].length() != 14) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            // The data string has no fixed width; it only has to pass the hex
                            // check.
                            if (!HexUtil.isHex(values[2])) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                return;
                            }
                            fieldIDs.add(values[0]);
                            labels.add(values[1]);
                            dataHex.add(values[2]);
                            // Strings after the third in an ID-15 entry go, each after a hex
                            // check, into dataParts: {"15", label, "AB", "0102", "0304"} gives
                            // dataParts of length 2 holding "0102" and "0304", and an ID-15 entry
                            // with exactly three strings gives an empty array. A later ID-15 entry
                            // replaces the array.
                            if (values[0].equalsIgnoreCase("15")) {
                                BluetoothSession.dataParts = new String[values.length - 3];
                                for (int k = 0; k < BluetoothSession.dataParts.length; k++) {
                                    if (!HexUtil.isHex(values[(k + 3)])) {
                                        BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                                        return;
                                    }
                                    BluetoothSession.dataParts[k] = values[(k + 3)];
                                }
                            }
                        }
                        // Reached only when every entry passed; both indexes restart at zero, and
                        // the four arrays below hold one slot per entry, aligned by position in
                        // sorted key order.
                        BluetoothSession.fieldIndex = 0;
                        BluetoothSession.ledgerIndex = 0;
                        BluetoothSession.responseTags = new int[dataHex.size()];
                        for (int j = 0; j < idArray.length; j++) {
                            // Each key is unboxed into responseTags at the same index as its field
                            // ID, label and data, so a key that is not an Integer throws here.
                            BluetoothSession.responseTags[j] = (Integer) idArray[j];
                        }
                        BluetoothSession.firstFields = new String[fieldIDs.size()];
                        for (int j = 0; j < fieldIDs.size(); j++) {
                            BluetoothSession.firstFields[j] = (String) fieldIDs.get(j);
                        }
                        BluetoothSession.pendingLabels = new String[labels.size()];
                        for (int j = 0; j < labels.size(); j++) {
                            BluetoothSession.pendingLabels[j] = (String) labels.get(j);
                        }
                        BluetoothSession.descriptions = new String[dataHex.size()];
                        for (int j = 0; j < dataHex.size(); j++) {
                            BluetoothSession.descriptions[j] = (String) dataHex.get(j);
                        }
                        // A fresh callbackData table is set before startSession is called, and
                        // keyLoading becomes true only after startSession returns.
                        BluetoothSession.callbackData = new Hashtable();
                        this.session.startSession();
                        BluetoothSession.keyLoading = true;
                        break;
                    }
                    
                    break;
                }
            // Any action other than 0 to 3 builds an encryption request.
            default:
                synchronized (this.session.lock) {
                    if (BluetoothSession.activeSession == null) {
                        BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                        return;
                    }
                    if (!BluetoothSession.terminal.isConnected()) {
                        BluetoothSession.terminal.connect();
                        return;
                    }
                    if ((BluetoothSession.activeSession.powerState == ConnectionType.AUDIO) && (!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                        BluetoothSession.activeSession.prepare();
                        if ((!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                            return;
                        }
                    }
                    // On the audio device only the data entry is used, sent as a hex string; an
                    // exception from that call, or a missing data key, is reported as
                    // INPUT_INVALID.
                    if (app.bluetooth.DeviceController2.audioDevice != null) {
                        if (this.params.containsKey("data")) {
                            try {
                                app.bluetooth.DeviceController2.audioDevice.sendHexData((String) this.params.get("data"));
                            } catch (Exception e) {
                                BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            }
                            break;
                        }
                        BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    // The payload starts with the field for the session's connection type under
                    // DF39, then the optional fields below are appended in the order written,
                    // which is their order in the packet.
                    String data = "";
                    data = data + HexUtil.encodeField(ActiveSession.tagMap.get(BluetoothSession.activeSession.powerState), "DF39");
                    Object obj = this.params.get("data");
                    String value;
                    // An absent key is simply skipped, while a present value that encodeField
                    // cannot encode stops the task with INPUT_INVALID.
                    if (obj != null) {
                        value = HexUtil.encodeField(obj, "DF1E");
                        if (value == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + value;
                    }
                    obj = this.params.get("randomNumber");
                    if (obj != null) {
                        value = HexUtil.encodeField(obj, "CA");
                        if (value == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + value;
                    }
                    // The four encryption settings are encoded together by one call; it runs when
                    // any of them is given, with the absent ones passed as null.
                    obj = this.params.get("encryptionMethod");
                    Object keySource = this.params.get("encryptionKeySource");
                    Object paddingMethod = this.params.get("encryptionPaddingMethod");
                    Object getLength = this.params.get("macLength");
                    if ((obj != null) || (keySource != null) || (paddingMethod != null) || (getLength != null)) {
                        value = HexUtil.encodeEncryption(obj, keySource, paddingMethod, getLength);
                        if (value == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + value;
                    }
                    // keySource is reused here to hold the check value of the working key.
                    obj = this.params.get("encWorkingKey");
                    keySource = this.params.get("kcvOfWorkingKey");
                    if (obj != null) {
                        // Working key, followed by its check value when one is given
                        value = HexUtil.encodeBytes(byte[].class, obj);
                        // The check value is appended only when the key itself encoded, and a
                        // check value that fails to encode voids the whole field.
                        if (value != null) {
                            if (keySource != null) {
                                String encoded = HexUtil.encodeBytes(byte[].class, keySource);
                                if (encoded == null) {
                                    value = null;
                                } else {
                                    value = value + encoded;
                                }
                            }
                            if (value != null) {
                                // The length is in bytes, half the hex length: a 16-byte key (32
                                // hex chars) plus a 3-byte check value (6 chars) gives 38 chars,
                                // so encodeLength receives 19.
                                value = "DF5C" + HexUtil.encodeLength(value.length() / 2) + value;
                            }
                        }
                        if (value == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + value;
                    }
                    // Key usage and the initial vector close the payload, each optional and each
                    // under its own tag.
                    obj = this.params.get("keyUsage");
                    if (obj != null) {
                        value = HexUtil.encodeField(obj, "DF5A");
                        if (value == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + value;
                    }
                    obj = this.params.get("initialVector");
                    if (obj != null) {
                        value = HexUtil.encodeField(obj, "DF1D");
                        if (value == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + value;
                    }
                    // Reached only after every given field encoded; the send step matches action
                    // 0.
                    BluetoothSession.readCount = 0;
                    BluetoothSession.lastCommand = new Packet(CommandCode.ENCRYPT_DATA, (byte)0, (byte)0, HexUtil.hexToBytes(data));
                    BluetoothSession.activeSession.send(BluetoothSession.lastCommand);
                    break;
                }
        }
    }

    /**
     * start EMV transaction
     */
    private void startEmvTransaction() {
        String data;
        // Same gate as run, written through the accessor methods instead of the fields.
        synchronized (this.session.lock) {
            if (BluetoothSession.getActiveSession() == null) {
                BluetoothSession.getTerminal().reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                return;
            }
            if (!BluetoothSession.getTerminal().isConnected()) {
                BluetoothSession.getTerminal().connect();
                return;
            }
            if ((BluetoothSession.getActiveSession().powerState == ConnectionType.AUDIO) && (!BluetoothSession.getActiveSession().ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                BluetoothSession.getActiveSession().prepare();
                if ((!BluetoothSession.getActiveSession().ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                    return;
                }
            }
            // With an audio device, three enum values are replaced in the table by their formatted
            // forms before the whole table is passed on; a value of the wrong type throws
            // ClassCastException, which the catch below reports as INPUT_INVALID.
            if (app.bluetooth.DeviceController2.audioDevice != null) {
                try {
                    Object emvOption = this.params.get("emvOption");
                    if (emvOption != null) {
                        this.params.put("emvOption", DialogUtils.formatStartMode((StartMode) emvOption));
                    }
                    Object cardMode = this.params.get("checkCardMode");
                    if (cardMode != null) {
                        this.params.put("checkCardMode", DialogUtils.formatCardEntryMode((CardEntryMode) cardMode));
                    }
                    Object txType = this.params.get("transactionType");
                    if (txType != null) {
                        this.params.put("transactionType", DialogUtils.formatTransactionType((TransactionType) txType));
                    }
                    // setTransactionParams receives the whole table, including entries that this
                    // class never reads.
                    app.bluetooth.DeviceController2.audioDevice
                            .setTransactionParams(this.params);
                } catch (Exception e) {
                    BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "");
                }
                return;
            }
            // Packet route: the connection-type field comes first, then each given parameter is
            // appended under its own tag in the fixed order below; the error messages name the
            // failing parameter, except for qrCodeData, which reports empty detail.
            data = "";
            data = data + HexUtil.encodeField(ActiveSession.tagMap
                    .get(BluetoothSession.getActiveSession().powerState), "DF39");
            try {
                Object obj = this.params.get("emvOption");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF20");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid emvOption");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("orderID");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF21");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid orderID");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("randomNumber");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "CA");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid randomNumber");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("epbRandomNumber");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DF8321");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid epbRandomNumber");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("checkCardMode");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF0E");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid checkCardMode");
                        return;
                    }
                    data = data + encoded;
                }
                // Six timeout fields follow, each optional and each under a separate tag.
                obj = this.params.get("checkCardTimeout");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF60");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid checkCardTimeout");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("pinEntryTimeout");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF61");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid pinEntryTimeout");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("selectApplicationTimeout");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF64");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid selectApplicationTimeout");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("setAmountTimeout");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF65");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid setAmountTimeout");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("onlineProcessTimeout");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF67");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid onlineProcessTimeout");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("finalConfirmTimeout");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF68");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid finalConfirmTimeout");
                        return;
                    }
                    data = data + encoded;
                }
                // Amount and cashback are encoded together with currency code, transaction type
                // and exponent, and encodeAmount reports why it failed through the one-element
                // status array.
                Object amount = this.params.get("amount");
                Object getLength = this.params.get("cashbackAmount");
                Object exponent;
                if ((amount != null) || (getLength != null)) {
                    Object mode = this.params.get("currencyCode");
                    Object txType = this.params.get("transactionType");
                    exponent = this.params.get("currencyExponent");
                    int[] status = new int[1];
                    String amountHex = HexUtil.encodeAmount(amount, getLength, mode, txType, status, exponent);
                    // status[0] is read only when encodeAmount returns null: 1 means cashback not
                    // supported, 2 and 3 a missing currencyCode or transactionType, 4 and 5 an
                    // invalid or out-of-range exponent, and any other value gives INPUT_INVALID
                    // with empty detail.
                    if ((amountHex == null) && (status[0] == 1)) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.CASHBACK_NOT_SUPPORTED, "Cashback not supported");
                        return;
                    }
                    if ((amountHex == null) && (status[0] == 2)) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "currencyCode is missing");
                        return;
                    }
                    if ((amountHex == null) && (status[0] == 3)) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "transactionType is missing");
                        return;
                    }
                    if ((amountHex == null) && (status[0] == 4)) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid currencyExponent");
                        return;
                    }
                    if ((amountHex == null) && (status[0] == 5)) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "currencyExponent is out of range");
                        return;
                    }
                    if (amountHex == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    data = data + amountHex;
                    // An explicit amount clears any pending amount data in address, so that data
                    // cannot be appended to a later command.
                    BluetoothSession.address = "";
                } else if ((BluetoothSession.address != null) && (!BluetoothSession.address.equals(""))) {
                    // No amount given: use the pending amount data once
                    data = data + BluetoothSession.address;
                    BluetoothSession.address = "";
                }
                obj = this.params.get("terminalTime");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF04");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid terminalTime");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("currencyCharacters");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF32");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid currencyCharacters");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("enableDisplayText");
                if (obj != null) {
                    String encoded = HexUtil.encodeField(obj, "DF22");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid enableDisplayText");
                        return;
                    }
                    data = data + encoded;
                }
                // The three enc*Tags entries come next, then the three enc*Key entries, each under
                // its own tag.
                obj = this.params.get("encOnlineMessageTags");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DFDF02");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid encOnlineMessageTags");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("encBatchDataTags");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DFDF45");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid encBatchDataTags");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("encReversalDataTags");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DFDF46");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid encReversalDataTags");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("encPinKey");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DF8254");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid encPinKey");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("encDataKey");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DF8255");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid encDataKey");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("encMacKey");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DF8256");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid encMacKey");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("data");
                if (obj != null) {
                    // The data entry goes under a different tag here than in the encryption path.
                    String encoded = HexUtil.encodeField(obj, "DF8314");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid data");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("agnosInitTransactionParameter");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DF825B");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid agnosInitTransactionParameter");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("disableQuickChip");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DF8356");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "Invalid disableQuickChip");
                        return;
                    }
                    data = data + encoded;
                }
                obj = this.params.get("qrCodeData");
                if (obj != null) {
                    String encoded = HexUtil
                            .encodeField(obj, "DF851F");
                    if (encoded == null) {
                        BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "");
                        return;
                    }
                    data = data + encoded;
                }
            } catch (Exception e) {
                BluetoothSession.getTerminal().reportError(ErrorCode.INPUT_INVALID, "");
                return;
            }

            // Before sending, closing and awaitingSwipe are set false and resetRoute is called, so
            // this transaction starts with those flags cleared.
            BluetoothSession.closing = false;
            BluetoothSession.awaitingSwipe = false;
            ActiveSession.resetRoute();
            BluetoothSession.readCount = 0;
            // readCount is zeroed and the packet is kept in lastCommand, as in every packet path.
            BluetoothSession.lastCommand = new Packet(CommandCode.START_EMV, (byte)0, (byte)0, HexUtil.hexToBytes(data));
            BluetoothSession.getActiveSession().send(BluetoothSession.lastCommand);
        }
    }

    /**
     * start card transaction
     */
    private void startCardTransaction() {
        // Same gate as run, written with the readiness check nested under the audio test.
        synchronized (this.session.lock) {
            if (BluetoothSession.activeSession == null) {
                BluetoothSession.terminal.reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
                return;
            }
            if (!BluetoothSession.terminal.isConnected()) {
                BluetoothSession.terminal.connect();
                return;
            }
            if (BluetoothSession.activeSession.powerState == ConnectionType.AUDIO) {
                if ((!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                    BluetoothSession.activeSession.prepare();
                    if ((!BluetoothSession.activeSession.ready) && (app.bluetooth.DeviceController2.audioDevice == null)) {
                        return;
                    }
                }
            }
            // Audio-device route: only checkCardMode is converted to its formatted form before the
            // table is passed to startTransaction; any failure, including a null table, ends in
            // INPUT_INVALID.
            if (app.bluetooth.DeviceController2.audioDevice != null) {
                try {
                    Object cardMode = this.params.get("checkCardMode");
                    if (cardMode != null) {
                        this.params.put("checkCardMode", DialogUtils.formatCardEntryMode((CardEntryMode) cardMode));
                    }
                    app.bluetooth.DeviceController2.audioDevice.startTransaction(this.params);
                } catch (Exception e) {
                    BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                }
                return;
            }
            String data = "";
            // A null table still yields a command, holding only the connection-type field.
            data = data + HexUtil.encodeField(ActiveSession.tagMap.get(BluetoothSession.activeSession.powerState), "DF39");
            if (this.params != null) {
                try {
                    // Fields are appended in this order: card mode, timeout, orderID,
                    // randomNumber, the three keys, amount, data and qrCodeData; every failure
                    // reports INPUT_INVALID with empty detail.
                    Object value = this.params.get("checkCardMode");
                    if (value != null) {
                        String encoded = HexUtil.encodeField(value, "DF0E");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("checkCardTimeout");
                    if (value != null) {
                        String encoded = HexUtil.encodeField(value, "DF60");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("orderID");
                    if (value != null) {
                        String encoded = HexUtil.encodeField(value, "DF21");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("randomNumber");
                    if (value != null) {
                        String encoded = HexUtil.encodeField(value, "CA");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("encPinKey");
                    if (value != null) {
                        String encoded = HexUtil
                                .encodeField(value, "DF8254");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("encDataKey");
                    if (value != null) {
                        String encoded = HexUtil
                                .encodeField(value, "DF8255");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("encMacKey");
                    if (value != null) {
                        String encoded = HexUtil
                                .encodeField(value, "DF8256");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    // Unlike the EMV path, the amount here is encoded on its own under its tag,
                    // with no currency, type or cashback handling.
                    value = this.params.get("amount");
                    if (value != null) {
                        String encoded = HexUtil.encodeField(value, "9F02");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("data");
                    if (value != null) {
                        String encoded = HexUtil.encodeField(value, "DF8314");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                    value = this.params.get("qrCodeData");
                    if (value != null) {
                        String encoded = HexUtil
                                .encodeField(value, "DF851F");
                        if (encoded == null) {
                            BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                            return;
                        }
                        data = data + encoded;
                    }
                } catch (Exception e) {
                    BluetoothSession.terminal.reportError(ErrorCode.INPUT_INVALID, "");
                    return;
                }
            }
            // Only awaitingSwipe is cleared here; closing and the route are left as they are,
            // unlike the EMV path.
            BluetoothSession.awaitingSwipe = false;
            BluetoothSession.readCount = 0;
            BluetoothSession.lastCommand = new Packet(CommandCode.CHECK_CARD, (byte)0, (byte)0, HexUtil.hexToBytes(data));
            BluetoothSession.activeSession.send(BluetoothSession.lastCommand);
        }
    }
}
