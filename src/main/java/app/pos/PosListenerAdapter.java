/*
 * Routes calls to one held object, the delegate, whose runtime type decides which methods can be
 * used, since each method casts it to the type it needs. The card-reader callbacks translate
 * app.fendelio enums into their app.bluetooth counterparts and hand them to a DeviceController2,
 * either by calling one of its handle methods directly or by queuing a task on its handler. The
 * ASN.1 methods write tags, lengths and content bytes to the delegate as an OutputStream, and a
 * small group reads and grows it as a Vector of Asn1Object. onItemChanged opens a quantity dialog
 * for a ShoppingCartFragment delegate, and convert forwards to an Asn1Converter delegate. The
 * constructor chosen fixes the delegate for the object's life; calling a method whose cast does
 * not match it throws ClassCastException.
 */
package app.pos;

import convert.Asn1Converter;
import dsp.Biquad;
import request.ConvertRequest;
import app.callback.BlockTask;
import timing.DefaultTimeouts;
import timeout.TimeoutConfig;
import asn1.Asn1Object;
import asn1.Asn1Writer;
import asn1.DerOutputEncoder;
import asn1.DerOutputStream;
import util.DialogUtils;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import app.fendelio.AlertLevel;
import app.fendelio.CardReadStatus;
import app.fendelio.CardRecord;
import app.fendelio.CardEntryMode;
import app.fendelio.CommandTask;
import app.fendelio.DeviceErrorCode;
import app.fendelio.DisplayMessage;
import app.fendelio.InputDevice;
import app.fendelio.ObjectActionTask;
import app.fendelio.PinEntryResult;
import app.fendelio.PinEntryStatus;
import app.fendelio.PrinterStatus;
import app.fendelio.ReaderError;
import app.fendelio.ReaderListener;
import app.fendelio.TlvStatus;
import app.fendelio.TransactionResult;

import app.bluetooth.BatteryLevel;
import app.bluetooth.BluetoothSession;
import app.bluetooth.BooleanTask;
import app.bluetooth.CardStatus;
import app.bluetooth.DataUpdateTask;
import app.bluetooth.DeviceConnectTask;
import app.bluetooth.DeviceController2;
import app.bluetooth.EmvOutcome;
import app.bluetooth.ErrorCode;
import app.bluetooth.InputMode;
import app.bluetooth.ListUpdateTask;
import app.bluetooth.ParamAction;
import app.bluetooth.PinResult;
import app.bluetooth.TlvResult;

import app.cart.ui.ValueClickTask;
import app.cart2.CartItemClickListener;
import app.cart2.DialogConfirmListener;
import app.cart3.CartChangeListener;

import net.gartelix.mobilemerchantandroid.R;
import net.gartelix.mobilemerchantandroid.sku.fragments.ShoppingCartFragment;

import app.model.CartEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class PosListenerAdapter implements ReaderListener, CartChangeListener, Asn1Converter {

    /**
     * Final and set once by a constructor, so an instance serves only the roles that fit this
     * object's type: reader callbacks need a DeviceController2, writing needs an OutputStream, the
     * element methods need a Vector, onItemChanged needs a ShoppingCartFragment and convert needs
     * an Asn1Converter.
     */
    public final Object delegate;

    /**
     * Resolves this(c) to the single-Object constructor, because no other overload accepts a
     * DeviceController2 alone, so the controller becomes the delegate and the reader callbacks
     * below can cast to it.
     */
    public PosListenerAdapter(DeviceController2 c, int kind) {
        this(c);
    }

    /**
     * Picks the delegate from a code: 5 stores null, 3 a new Vector for addElement2, elementAt2
     * and size2, 2 a new LinkedHashSet, and any other value a TimeoutConfig. For example, new
     * PosListenerAdapter(3).size2() returns 0 until elements are added.
     */
    public PosListenerAdapter(int d) {
        switch (d) {
            case 5:
                this.delegate = null;
                break;
            case 3:
                this.delegate = new Vector<Object>();
                break;
            case 2:
                this.delegate = new java.util.LinkedHashSet<Object>();
                break;
            default:
                // The unit is a constant, so checkNotNull passes here and the TimeoutConfig is
                // built from DefaultTimeouts.DEFAULT measured in minutes.
                TimeUnit timeUnit = TimeUnit.MINUTES;
                DialogUtils.checkNotNull(timeUnit, "timeUnit");
                this.delegate = new TimeoutConfig(DefaultTimeouts.DEFAULT, timeUnit);
                break;
        }
    }

    /**
     * Stores the given object as is, with no type check; the first method that casts it to an
     * incompatible type throws ClassCastException at that call, not here.
     */
    public PosListenerAdapter(Object delegate) {
        this.delegate = delegate;
    }

    /**
     * Passes this adapter to a new CallbackAdapter and keeps that CallbackAdapter as the delegate,
     * so both objects refer to each other from the moment of construction.
     */
    public PosListenerAdapter() {
        this.delegate = new CallbackAdapter(this);
    }

    /**
     * Builds the item info through the platform's CollectionItemInfo.obtain with the given row,
     * column, spans and flags, and wraps the result as the delegate of a new adapter.
     */
    public static PosListenerAdapter obtainCollectionItemInfo(int rowIndex, int rowSpan, int columnIndex, int columnSpan, boolean heading, boolean selected) {
        return new PosListenerAdapter(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, heading, selected));
    }

    /**
     * Forwards the name and flag to the controller synchronously, on the thread that delivered the
     * callback, unlike the handler-posting callbacks.
     */
    @Override
    public void onDeviceNameRead(String name, boolean flag) {
        ((DeviceController2) delegate).handleDeviceNameRead(name, flag);
    }

    /**
     * Translates the reader's transaction result into an EmvOutcome by matching constant names one
     * to one; a null argument, or a constant with no case, leaves the outcome null, and null is
     * still posted.
     */
    @Override
    public void onVendorEvent(TransactionResult result) {
        EmvOutcome outcome = null;
        if (result != null) {
            switch (result) {
                case TERMINATED:
                    outcome = EmvOutcome.TERMINATED;
                    break;
                case ICC_CARD_REMOVED:
                    outcome = EmvOutcome.ICC_CARD_REMOVED;
                    break;
                case MISSING_MANDATORY_DATA:
                    outcome = EmvOutcome.MISSING_MANDATORY_DATA;
                    break;
                case NOT_ICC:
                    outcome = EmvOutcome.NOT_ICC;
                    break;
                case SELECT_APP_FAIL:
                    outcome = EmvOutcome.SELECT_APP_FAIL;
                    break;
                case CARD_BLOCKED:
                    outcome = EmvOutcome.CARD_BLOCKED;
                    break;
                case TIMEOUT:
                    outcome = EmvOutcome.TIMEOUT;
                    break;
                case APPLICATION_BLOCKED:
                    outcome = EmvOutcome.APPLICATION_BLOCKED;
                    break;
                case CAPK_FAIL:
                    outcome = EmvOutcome.CAPK_FAIL;
                    break;
                case CARD_NOT_SUPPORTED:
                    outcome = EmvOutcome.CARD_NOT_SUPPORTED;
                    break;
                case CANCELED_OR_TIMEOUT:
                    outcome = EmvOutcome.CANCELED_OR_TIMEOUT;
                    break;
                case CANCELED:
                    outcome = EmvOutcome.CANCELED;
                    break;
                case DEVICE_ERROR:
                    outcome = EmvOutcome.DEVICE_ERROR;
                    break;
                case NO_EMV_APPS:
                    outcome = EmvOutcome.NO_EMV_APPS;
                    break;
                case INVALID_ICC_DATA:
                    outcome = EmvOutcome.INVALID_ICC_DATA;
                    break;
                case CONDITION_NOT_SATISFIED:
                    outcome = EmvOutcome.CONDITION_NOT_SATISFIED;
                    break;
                case APPROVED:
                    outcome = EmvOutcome.APPROVED;
                    break;
                case DECLINED:
                    outcome = EmvOutcome.DECLINED;
                    break;
            }
        }
        // resetState runs on the calling thread before the task is queued, so the reset has
        // already happened when the posted CommandTask (code 4) runs on the handler.
        DeviceController2 c = (DeviceController2) delegate;
        c.resetState();
        c.handler.post(new CommandTask(c, 4, outcome));
    }

    /**
     * Biquad.postEvent gets the controller, an event code and the controller's handler; among this
     * adapter's argument-free events only the code differs, here 3, against 9 for onDisconnected
     * and 2 for onStarted.
     */
    @Override
    public void onConnected() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 3, c.handler);
    }

    @Override
    public void onDisconnected() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 9, c.handler);
    }

    /**
     * Posts an ObjectActionTask carrying the completed count and flag with code 1, so the
     * controller handles progress on its handler rather than on the reader's thread.
     */
    @Override
    public void onProgress(int completed, boolean flag) {
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new ObjectActionTask(c, completed, flag, 1));
    }

    /**
     * Requires the Vector delegate from the int constructor with code 3; elements are appended in
     * call order, so the index elementAt2 uses is the insertion position.
     */
    public void addElement2(Asn1Object element) {
        ((Vector<Object>) delegate).addElement(element);
    }

    @Override
    public void onListReceived(List list) {
    }

    /**
     * Returns null for every index; findSubEntry behaves the same way.
     */
    public DataChannel findEntry(int index) {
        return null;
    }

    public DataChannel findSubEntry(int index) {
        return null;
    }

    @Override
    public void onPowerChanged(boolean flag) {
        ((DeviceController2) delegate).handlePowerChanged(flag);
    }

    /**
     * The bluetooth PinEntryResult is fully qualified because the imported PinEntryResult names
     * the app.fendelio type; mapping is by name, with null in and unmatched constants both giving
     * null.
     */
    @Override
    public void onCardEvent(PinEntryResult result, String pin) {
        app.bluetooth.PinEntryResult pinEntryStatus = null;
        if (result != null) {
            switch (result) {
                case ENTERED:
                    pinEntryStatus = app.bluetooth.PinEntryResult.ENTERED;
                    break;
                case WRONG_LENGTH:
                    pinEntryStatus = app.bluetooth.PinEntryResult.WRONG_LENGTH;
                    break;
                case CANCEL:
                    pinEntryStatus = app.bluetooth.PinEntryResult.CANCEL;
                    break;
                case BYPASS:
                    pinEntryStatus = app.bluetooth.PinEntryResult.BYPASS;
                    break;
                case TIMEOUT:
                    pinEntryStatus = app.bluetooth.PinEntryResult.TIMEOUT;
                    break;
            }
        }
        // Calls the controller directly with the mapped status and the PIN string as received;
        // nothing here checks or changes the string.
        DeviceController2 c = (DeviceController2) delegate;
        c.handleNumberEntryResult(pinEntryStatus, pin);
    }

    /**
     * Reads through Vector.elementAt, so an index outside 0 to size2() minus one throws
     * ArrayIndexOutOfBoundsException, and a stored element that is not an Asn1Object fails the
     * cast.
     */
    public Asn1Object elementAt2(int index) {
        return (Asn1Object) ((Vector<Object>) delegate).elementAt(index);
    }

    /**
     * Queues a BooleanTask with code 3; onInitResult uses the same task class with code 10, so the
     * code is what tells the two apart.
     */
    @Override
    public void onKeyStateChanged(boolean flag) {
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new BooleanTask(c, flag, 3));
    }

    /**
     * Wraps the OutputStream delegate in a DerOutputStream with mode 0; newDataOutputStream
     * differs only in passing 1.
     */
    public DerOutputStream newDataOutput() {
        return new DerOutputStream((OutputStream) delegate, 0);
    }

    @Override
    public void onReset() {
    }

    public DerOutputStream newDataOutputStream() {
        return new DerOutputStream((OutputStream) delegate, 1);
    }

    /**
     * Maps every listed display message by name except two: PRESENT_CARD becomes
     * INSERT_OR_TAP_CARD and PRESENT_CARD_AGAIN becomes TAP_CARD_AGAIN. Null or an unmatched
     * message posts a CommandTask with code 9 and a null message.
     */
    @Override
    public void onDataReceived(DisplayMessage message) {
        app.bluetooth.DisplayMessage bluetoothMessage = null;
        if (message != null) {
            switch (message) {
                case PLEASE_WAIT:
                    bluetoothMessage = app.bluetooth.DisplayMessage.PLEASE_WAIT;
                    break;
                case REMOVE_CARD:
                    bluetoothMessage = app.bluetooth.DisplayMessage.REMOVE_CARD;
                    break;
                case DECLINED:
                    bluetoothMessage = app.bluetooth.DisplayMessage.DECLINED;
                    break;
                case CALL_YOUR_BANK:
                    bluetoothMessage = app.bluetooth.DisplayMessage.CALL_YOUR_BANK;
                    break;
                case TRY_AGAIN:
                    bluetoothMessage = app.bluetooth.DisplayMessage.TRY_AGAIN;
                    break;
                case TIMEOUT:
                    bluetoothMessage = app.bluetooth.DisplayMessage.TIMEOUT;
                    break;
                case SELECT_ACCOUNT:
                    bluetoothMessage = app.bluetooth.DisplayMessage.SELECT_ACCOUNT;
                    break;
                case MULTIPLE_CARDS_DETECTED:
                    bluetoothMessage = app.bluetooth.DisplayMessage.MULTIPLE_CARDS_DETECTED;
                    break;
                case INSERT_SWIPE_OR_TRY_ANOTHER_CARD:
                    bluetoothMessage = app.bluetooth.DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD;
                    break;
                case NOT_ACCEPTED:
                    bluetoothMessage = app.bluetooth.DisplayMessage.NOT_ACCEPTED;
                    break;
                case LAST_PIN_TRY:
                    bluetoothMessage = app.bluetooth.DisplayMessage.LAST_PIN_TRY;
                    break;
                case PROCESSING:
                    bluetoothMessage = app.bluetooth.DisplayMessage.PROCESSING;
                    break;
                case PIN_TRY_LIMIT_EXCEEDED:
                    bluetoothMessage = app.bluetooth.DisplayMessage.PIN_TRY_LIMIT_EXCEEDED;
                    break;
                case ENTER_AMOUNT:
                    bluetoothMessage = app.bluetooth.DisplayMessage.ENTER_AMOUNT;
                    break;
                case USE_MAG_STRIPE:
                    bluetoothMessage = app.bluetooth.DisplayMessage.USE_MAG_STRIPE;
                    break;
                case SHOW_THANK_YOU:
                    bluetoothMessage = app.bluetooth.DisplayMessage.SHOW_THANK_YOU;
                    break;
                case AUTHORISING:
                    bluetoothMessage = app.bluetooth.DisplayMessage.AUTHORISING;
                    break;
                case APPLICATION_EXPIRED:
                    bluetoothMessage = app.bluetooth.DisplayMessage.APPLICATION_EXPIRED;
                    break;
                case TRANSACTION_TERMINATED:
                    bluetoothMessage = app.bluetooth.DisplayMessage.TRANSACTION_TERMINATED;
                    break;
                case PIN_OK:
                    bluetoothMessage = app.bluetooth.DisplayMessage.PIN_OK;
                    break;
                case ENTER_PIN:
                    bluetoothMessage = app.bluetooth.DisplayMessage.ENTER_PIN;
                    break;
                case APPROVED_PLEASE_SIGN:
                    bluetoothMessage = app.bluetooth.DisplayMessage.APPROVED_PLEASE_SIGN;
                    break;
                case INCORRECT_PIN:
                    bluetoothMessage = app.bluetooth.DisplayMessage.INCORRECT_PIN;
                    break;
                // The bluetooth side has no PRESENT_CARD constant in this mapping, so the prompt
                // is sent as insert-or-tap.
                case PRESENT_CARD:
                    bluetoothMessage = app.bluetooth.DisplayMessage.INSERT_OR_TAP_CARD;
                    break;
                case APPROVED:
                    bluetoothMessage = app.bluetooth.DisplayMessage.APPROVED;
                    break;
                case FINAL_CONFIRM:
                    bluetoothMessage = app.bluetooth.DisplayMessage.FINAL_CONFIRM;
                    break;
                case REFER_TO_YOUR_PAYMENT_DEVICE:
                    bluetoothMessage = app.bluetooth.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE;
                    break;
                case PRESENT_CARD_AGAIN:
                    bluetoothMessage = app.bluetooth.DisplayMessage.TAP_CARD_AGAIN;
                    break;
                case INSERT_OR_SWIPE_CARD:
                    bluetoothMessage = app.bluetooth.DisplayMessage.INSERT_OR_SWIPE_CARD;
                    break;
                case INSERT_CARD:
                    bluetoothMessage = app.bluetooth.DisplayMessage.INSERT_CARD;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new CommandTask(c, 9, bluetoothMessage));
    }

    /**
     * Hands the table over as received, in a DataUpdateTask with code 5; onConfigChanged uses code
     * 6 and resets state first.
     */
    @Override
    public void onParamsReceived(Hashtable paramsMap) {
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new DataUpdateTask(c, paramsMap, 5));
    }

    @Override
    public void onVolumeLevel(double level) {
    }

    @Override
    public void onInitResult(boolean flag) {
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new BooleanTask(c, flag, 10));
    }

    @Override
    public void onDeviceFound(String message, boolean flag) {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onError(ReaderError error) {
    }

    /**
     * Returns false for every request, result and bundle.
     */
    public boolean onActivityResult(int request, int result, Bundle data) {
        return false;
    }

    /**
     * Reports the Vector delegate's current element count, the exclusive upper bound for
     * elementAt2.
     */
    public int size2() {
        return ((Vector<Object>) delegate).size();
    }

    /**
     * Every other writing method funnels single bytes through here; OutputStream.write(int) keeps
     * only the low eight bits, so callers passing sign-extended byte casts still write the
     * intended byte.
     */
    public void writeByte(int b) throws IOException {
        ((OutputStream) delegate).write(b);
    }

    /**
     * Writes tag, length, then content, in that order. For tag 0x04 and three bytes the output is
     * 04 03 followed by the three bytes; a null array throws NullPointerException before anything
     * but the tag is written.
     */
    public void writeTaggedBytes(int tag, byte[] bytes) throws IOException {
        writeByte(tag);
        writeLength(bytes.length);
        ((OutputStream) delegate).write(bytes);
    }

    /**
     * Builds a fresh encoder on the same stream for each call and sets derEncoding before
     * encodeTo, so the flag is already on for everything the writer emits through it.
     */
    public void writeEncodable(Asn1Writer writer) throws IOException {
        DerOutputEncoder der = new DerOutputEncoder((OutputStream) delegate);
        der.derEncoding = true;
        writer.encodeTo(der);
    }

    // Short form for lengths up to 127, otherwise long form: 0x80 | byte count, then the big-endian bytes.
    public void writeLength(int length) throws IOException {
        if (length > 127) {
            // Counts how many bytes the length needs by shifting right eight bits until nothing is
            // left. For 300 (0x12C): 300 shifts to 1, then 0, so n is 2.
            int n = 1;
            int tmp = length;
            int tmpMsb;
            while ((tmpMsb = tmp >>> 8) != 0) {
                tmp = tmpMsb;
                n++;
            }
            // The first byte carries the byte count with the high bit set; for 300 that is 0x82.
            writeByte((byte) (n | 0x80));
            // Starts at the most significant byte and steps down by eight, giving big-endian
            // order; for 300 it writes 0x01 then 0x2C, so the whole length reads 82 01 2C.
            int i = (n - 1) * 8;
            while (i >= 0) {
                writeByte((byte) (length >> i));
                i -= 8;
            }
        } else {
            // Lengths from 0 to 127 fit in one byte with the high bit clear, so 127 is written as
            // 0x7F alone.
            writeByte((byte) length);
        }
    }

    @Override
    public void onStarted() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 2, c.handler);
    }

    @Override
    public void onStopped() {
    }

    /**
     * Same ordering as onVendorEvent: state is reset before the DataUpdateTask with code 6 is
     * queued, so the task never runs ahead of the reset.
     */
    @Override
    public void onConfigChanged(Hashtable config) {
        DeviceController2 c = (DeviceController2) delegate;
        c.resetState();
        c.handler.post(new DataUpdateTask(c, config, 6));
    }

    @Override
    public void onReady() {
    }

    /**
     * Posts event code 23 through Biquad.postEvent; onAbort uses 22 and onTimeout 18.
     */
    @Override
    public void onCancelled() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 23, c.handler);
    }

    /**
     * Maps the five listed printer states by name and posts them in a CommandTask with code 3;
     * null stays null.
     */
    @Override
    public void onStatusUpdate(PrinterStatus status) {
        app.bluetooth.PrinterStatus bluetoothStatus = null;
        if (status != null) {
            switch (status) {
                case NO_PAPER_OR_COVER_OPENED:
                    bluetoothStatus = app.bluetooth.PrinterStatus.NO_PAPER_OR_COVER_OPENED;
                    break;
                case OVERHEAT:
                    bluetoothStatus = app.bluetooth.PrinterStatus.OVERHEAT;
                    break;
                case WRONG_PRINTER_COMMAND:
                    bluetoothStatus = app.bluetooth.PrinterStatus.WRONG_PRINTER_COMMAND;
                    break;
                case SUCCESS:
                    bluetoothStatus = app.bluetooth.PrinterStatus.SUCCESS;
                    break;
                case PRINTER_ERROR:
                    bluetoothStatus = app.bluetooth.PrinterStatus.PRINTER_ERROR;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new CommandTask(c, 3, bluetoothStatus));
    }

    @Override
    public void onOpenResult(boolean flag) {
    }

    @Override
    public void onCommandResult(CardRecord record) {
    }

    @Override
    public void onTimeout() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 18, c.handler);
    }

    /**
     * Without the platform's Bluetooth LE feature every device takes the connectDevice path,
     * whatever its type.
     */
    @Override
    public void onDeviceConnected(BluetoothDevice device) {
        DeviceController2 c = (DeviceController2) delegate;
        PackageManager pm = c.context.getPackageManager();
        if (!pm.hasSystemFeature("android.hardware.bluetooth_le")) {
            c.connectDevice(device);
            return;
        }
        // Among the Bluetooth device-type constants only LE (2) takes the separate path; classic,
        // dual-mode and unknown types all go through connectDevice. Any other value from getType
        // connects nothing.
        if (device.getType() == 1) {
            c.connectDevice(device);
        } else if (device.getType() == 2) {
            // The static active flag is cleared and the controller prepared before the connect
            // task is queued, so the DeviceConnectTask runs against that prepared state.
            BluetoothSession.active = false;
            c.prepareLeConnection();
            c.handler.post(new DeviceConnectTask(c, device, 0));
        } else if (device.getType() == 3) {
            c.connectDevice(device);
        } else if (device.getType() == 0) {
            c.connectDevice(device);
        }
    }

    /**
     * Passes the message and flag straight to the controller on the calling thread.
     */
    @Override
    public void onMessageResult(String message, boolean flag) {
        DeviceController2 c = (DeviceController2) delegate;
        c.handleMessageResult(message, flag);
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Posts event code 19; onPause uses 4 and onEnd 6.
     */
    @Override
    public void onSuspended() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 19, c.handler);
    }

    /**
     * Maps the read status by name, except MSR, which becomes CardStatus.MCR. The controller is
     * reset before a BlockTask with code 27 carrying the status and the table is queued.
     */
    @Override
    public void onResponse(CardReadStatus status, Hashtable config) {
        CardStatus cardStatus = null;
        if (status != null) {
            switch (status) {
                case TAP_CARD_DETECTED:
                    cardStatus = CardStatus.TAP_CARD_DETECTED;
                    break;
                case NO_CARD:
                    cardStatus = CardStatus.NO_CARD;
                    break;
                case NOT_ICC:
                    cardStatus = CardStatus.NOT_ICC;
                    break;
                case MSR:
                    cardStatus = CardStatus.MCR;
                    break;
                case INSERTED_CARD:
                    cardStatus = CardStatus.INSERTED_CARD;
                    break;
                case MAG_HEAD_FAIL:
                    cardStatus = CardStatus.MAG_HEAD_FAIL;
                    break;
                case USE_ICC_CARD:
                    cardStatus = CardStatus.USE_ICC_CARD;
                    break;
                case BAD_SWIPE:
                    cardStatus = CardStatus.BAD_SWIPE;
                    break;
                case MANUAL_PAN_ENTRY:
                    cardStatus = CardStatus.MANUAL_PAN_ENTRY;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.resetState();
        c.handler.post(new BlockTask(c, cardStatus, config, 27));
    }

    /**
     * Posts event code 1 through the same Biquad path as the other status events.
     */
    @Override
    public void onBusy() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 1, c.handler);
    }

    /**
     * A null element fails fast with an IOException instead of a NullPointerException. Otherwise
     * the element's primitive form encodes itself with this adapter as the target, which in turn
     * needs an OutputStream delegate.
     */
    public void writeObject(Asn1Object element) throws IOException {
        if (element == null) {
            throw new IOException("null object detected");
        }
        element.toPrimitive().encode(this);
    }

    @Override
    public void onSwitchChanged(boolean flag) {
    }

    /**
     * Maps device error codes by name, with some collapsing: INPUT_INVALID_FORMAT,
     * INPUT_OUT_OF_RANGE and CASHBACK_NOT_SUPPORTED all become INPUT_INVALID, so the controller
     * cannot tell them apart.
     */
    @Override
    public void onTransactionResult(DeviceErrorCode code, String message) {
        ErrorCode errorCode = null;
        if (code != null) {
            switch (code) {
                case TIMEOUT:
                    errorCode = ErrorCode.TIMEOUT;
                    break;
                case DEVICE_BUSY:
                    errorCode = ErrorCode.DEVICE_BUSY;
                    break;
                case CMD_NOT_AVAILABLE:
                    errorCode = ErrorCode.CMD_NOT_AVAILABLE;
                    break;
                case CRC_ERROR:
                    errorCode = ErrorCode.CRC_ERROR;
                    break;
                case COMM_ERROR:
                    errorCode = ErrorCode.COMM_ERROR;
                    break;
                // Renamed on the bluetooth side: FAIL_TO_START_BT arrives as FAIL_TO_START_BTV2,
                // and INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE below as
                // INVALID_FUNCTION_IN_CURRENT_MODE.
                case FAIL_TO_START_BT:
                    errorCode = ErrorCode.FAIL_TO_START_BTV2;
                    break;
                case BTV4_NOT_SUPPORTED:
                    errorCode = ErrorCode.BTV4_NOT_SUPPORTED;
                    break;
                case FAIL_TO_START_AUDIO:
                    errorCode = ErrorCode.FAIL_TO_START_AUDIO;
                    break;
                case FAIL_TO_START_SERIAL:
                    errorCode = ErrorCode.FAIL_TO_START_SERIAL;
                    break;
                case INPUT_INVALID:
                    errorCode = ErrorCode.INPUT_INVALID;
                    break;
                case INPUT_INVALID_FORMAT:
                    errorCode = ErrorCode.INPUT_INVALID;
                    break;
                case INPUT_OUT_OF_RANGE:
                    errorCode = ErrorCode.INPUT_INVALID;
                    break;
                case CASHBACK_NOT_SUPPORTED:
                    errorCode = ErrorCode.INPUT_INVALID;
                    break;
                case UNKNOWN:
                    errorCode = ErrorCode.UNKNOWN;
                    break;
                case INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE:
                    errorCode = ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE;
                    break;
                case COMM_LINK_UNINITIALIZED:
                    errorCode = ErrorCode.COMM_LINK_UNINITIALIZED;
                    break;
            }
        }
        // Passes the mapped code and the original message to handleError directly; a null or
        // unmatched code arrives as null with the message intact.
        DeviceController2 c = (DeviceController2) delegate;
        c.handleError(errorCode, message);
    }

    /**
     * Text events go through postTextEvent with a code: 4 here, 0 for onLog and 6 for onPrompt.
     */
    @Override
    public void onInfo(String info) {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postTextEvent(c, info, 4, c.handler);
    }

    // Tag numbers of 31 and above use the high-tag-number form: base-128 digits, continuation bit on all but the last.
    public void writeTagHeader(int tag, int length) throws IOException {
        // The second parameter is the tag number despite its name. Numbers 0 to 30 fit in the low
        // five bits of the first byte, so tag 0xA0 with number 1 becomes 0xA1.
        if (length < 31) {
            writeByte(tag | length);
            return;
        }
        // Low five bits all set mark that the number follows in later bytes.
        writeByte(tag | 0x1F);
        // Numbers 31 to 127 need just one following byte with the high bit clear, for example 31
        // is written as 0x1F.
        if (length < 128) {
            writeByte(length);
            return;
        }
        // Five base-128 digits cover all 32 bits of an int, so the buffer is filled from the end
        // and never overruns.
        byte[] stack = new byte[5];
        int pos = 4;
        // The last digit goes in first, without the continuation bit; for 200 it is 200 & 0x7F,
        // which is 0x48.
        stack[4] = (byte) (length & 0x7F);
        // Each earlier digit carries the continuation bit. For 200: shifting by seven leaves 1,
        // stored as 0x81, and the loop stops because 1 is not above 127, giving 0x81 0x48, which
        // is 1 times 128 plus 72.
        do {
            length >>= 7;
            stack[--pos] = (byte) ((length & 0x7F) | 0x80);
        } while (length > 127);
        ((OutputStream) delegate).write(stack, pos, stack.length - pos);
    }

    @Override
    public void onAbort() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 22, c.handler);
    }

    @Override
    public void onWarning(String message) {
    }

    /**
     * Passes log text to the controller through its handler with code 0.
     */
    @Override
    public void onLog(String message) {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postTextEvent(c, message, 0, c.handler);
    }

    @Override
    public void onLockChanged(boolean flag) {
    }

    @Override
    public void onKeysReceived(Hashtable table) {
    }

    /**
     * Maps each listed entry mode to the same-named bluetooth mode and calls handleCardEntryMode
     * directly; null or an unmatched mode is passed as null.
     */
    @Override
    public void onTrackData(CardEntryMode mode) {
        app.bluetooth.CardEntryMode cardMode = null;
        if (mode != null) {
            switch (mode) {
                case TAP:
                    cardMode = app.bluetooth.CardEntryMode.TAP;
                    break;
                case SWIPE:
                    cardMode = app.bluetooth.CardEntryMode.SWIPE;
                    break;
                case INSERT:
                    cardMode = app.bluetooth.CardEntryMode.INSERT;
                    break;
                case SWIPE_OR_INSERT:
                    cardMode = app.bluetooth.CardEntryMode.SWIPE_OR_INSERT;
                    break;
                case SWIPE_OR_TAP:
                    cardMode = app.bluetooth.CardEntryMode.SWIPE_OR_TAP;
                    break;
                case INSERT_OR_TAP:
                    cardMode = app.bluetooth.CardEntryMode.INSERT_OR_TAP;
                    break;
                case MANUAL_PAN_ENTRY:
                    cardMode = app.bluetooth.CardEntryMode.MANUAL_PAN_ENTRY;
                    break;
                case QR_CODE:
                    cardMode = app.bluetooth.CardEntryMode.QR_CODE;
                    break;
                case SWIPE_OR_INSERT_OR_TAP:
                    cardMode = app.bluetooth.CardEntryMode.SWIPE_OR_INSERT_OR_TAP;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.handleCardEntryMode(cardMode);
    }

    @Override
    public void onInfoMessage(String text) {
    }

    /**
     * Only LOW and CRITICALLY_LOW are translated into BatteryLevel; any other alert level, or
     * null, reaches handleBatteryLevel as null.
     */
    @Override
    public void onEmvResult(AlertLevel level) {
        BatteryLevel batteryLevel = null;
        if (level != null) {
            switch (level) {
                case LOW:
                    batteryLevel = BatteryLevel.LOW;
                    break;
                case CRITICALLY_LOW:
                    batteryLevel = BatteryLevel.CRITICALLY_LOW;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.handleBatteryLevel(batteryLevel);
    }

    @Override
    public void onSlotsListed(List slots) {
    }

    /**
     * Maps the PIN status by name into PinResult and passes it with the result table to
     * handlePinResult on the calling thread.
     */
    @Override
    public void onOutcome(PinEntryStatus status, Hashtable result) {
        PinResult pinResult = null;
        if (status != null) {
            switch (status) {
                case ENTERED:
                    pinResult = PinResult.ENTERED;
                    break;
                case WRONG_PIN_LENGTH:
                    pinResult = PinResult.WRONG_PIN_LENGTH;
                    break;
                case CANCEL:
                    pinResult = PinResult.CANCEL;
                    break;
                case BYPASS:
                    pinResult = PinResult.BYPASS;
                    break;
                case INCORRECT_PIN:
                    pinResult = PinResult.INCORRECT_PIN;
                    break;
                case TIMEOUT:
                    pinResult = PinResult.TIMEOUT;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.handlePinResult(pinResult, result);
    }

    @Override
    public void onSignalChanged(boolean flag) {
        ((DeviceController2) delegate).handleSignalChanged(flag);
    }

    /**
     * Maps TLV status with renames: TLV_INCORRECT becomes INVALID_TLV_FORMAT, LENGTH_INCORRECT
     * becomes INVALID_LENGTH and BOOTLOADER_NOT_SUPPORT becomes BOOTLOADER_NOT_SUPPORTED. The
     * result is posted in a CommandTask with code 5.
     */
    @Override
    public void onDataEvent(TlvStatus status) {
        TlvResult tlvResult = null;
        if (status != null) {
            switch (status) {
                case SUCCESS:
                    tlvResult = TlvResult.SUCCESS;
                    break;
                case TLV_INCORRECT:
                    tlvResult = TlvResult.INVALID_TLV_FORMAT;
                    break;
                case LENGTH_INCORRECT:
                    tlvResult = TlvResult.INVALID_LENGTH;
                    break;
                case TAG_NOT_FOUND:
                    tlvResult = TlvResult.TAG_NOT_FOUND;
                    break;
                case TAG_NOT_ALLOWED_TO_ACCESS:
                    tlvResult = TlvResult.TAG_NOT_ALLOWED_TO_ACCESS;
                    break;
                case BOOTLOADER_NOT_SUPPORT:
                    tlvResult = TlvResult.BOOTLOADER_NOT_SUPPORTED;
                    break;
                case USER_DEFINED_DATA_NOT_ENALBLED:
                    tlvResult = TlvResult.USER_DEFINED_DATA_NOT_ENALBLED;
                    break;
                case TAG_NOT_WRITTEN_CORRECTLY:
                    tlvResult = TlvResult.TAG_NOT_WRITTEN_CORRECTLY;
                    break;
                case INVALID_VALUE:
                    tlvResult = TlvResult.INVALID_VALUE;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new CommandTask(c, 5, tlvResult));
    }

    @Override
    public void onPrompt(String prompt) {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postTextEvent(c, prompt, 6, c.handler);
    }

    @Override
    public void onRetry() {
    }

    /**
     * Queues a ParamAction carrying both the flag and the table, with code 6.
     */
    @Override
    public void onStatusWithParams(boolean flag, Hashtable params) {
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new ParamAction(c, flag, params, 6));
    }

    /**
     * Requires a ShoppingCartFragment delegate. It builds and shows a dialog that lets the user
     * change one cart entry's quantity; what happens on done or cancel is left to the listeners it
     * installs.
     */
    @Override
    public void onItemChanged(int position, CartEntry item) {
        ShoppingCartFragment fragment = (ShoppingCartFragment) delegate;
        int defaultCode = ShoppingCartFragment.DEFAULT_CODE;
        Dialog itemDialog = new Dialog(fragment.y());
        itemDialog.requestWindowFeature(1);
        itemDialog.setContentView(R.layout.cart_entry_dialog);
        // Starts from a copy of the dialog window's own attributes so that only width and height
        // change when they are applied.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(itemDialog.getWindow().getAttributes());
        layoutParams.width = -1;
        layoutParams.height = -2;
        TextView name = itemDialog.findViewById(R.id.d_name);
        name.setText(item.name);
        TextView qty = itemDialog.findViewById(R.id.d_value);
        // Quantity is shown as text, and the plus and minus listeners act on this same TextView,
        // so the done listener reads the edited value from it.
        qty.setText(item.quantity + "");
        itemDialog.findViewById(R.id.d_plus).setOnClickListener(new ValueClickTask(qty, 0));
        itemDialog.findViewById(R.id.d_minus).setOnClickListener(new ValueClickTask(qty, 1));
        // The done listener receives the fragment, the quantity view, the entry, the dialog and
        // the position, so it can apply the new quantity to the right row and close the dialog;
        // cancel gets only what it needs to close.
        itemDialog.findViewById(R.id.d_done)
                .setOnClickListener(new DialogConfirmListener(fragment, qty, item, itemDialog, position, 4));
        itemDialog.findViewById(R.id.d_cancel)
                .setOnClickListener(new CartItemClickListener(fragment, position, itemDialog, 1));
        itemDialog.show();
        // The layout attributes are applied after show(), once the dialog's window is displayed.
        itemDialog.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onRecordRead(String tag, int length, String value, boolean flag) {
    }

    /**
     * Forwards the flag and table to handleCheckDone directly, with no task posted.
     */
    @Override
    public void onCheckDone(boolean flag, Hashtable result) {
        ((DeviceController2) delegate).handleCheckDone(flag, result);
    }

    @Override
    public void onEnd() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 6, c.handler);
    }

    /**
     * Queues the list in a ListUpdateTask with a false flag and code 1; the list is passed along
     * as received.
     */
    @Override
    public void onItemsReceived(ArrayList items) {
        DeviceController2 c = (DeviceController2) delegate;
        c.handler.post(new ListUpdateTask(c, items, false, 1));
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onPause() {
        DeviceController2 c = (DeviceController2) delegate;
        Biquad.postEvent(c, 4, c.handler);
    }

    /**
     * Maps PHONE and KEYPAD to the matching InputMode and calls handleInputMode directly; null or
     * any other device arrives as null.
     */
    @Override
    public void onFault(InputDevice device) {
        InputMode inputMode = null;
        if (device != null) {
            switch (device) {
                case PHONE:
                    inputMode = InputMode.PHONE;
                    break;
                case KEYPAD:
                    inputMode = InputMode.KEYPAD;
                    break;
            }
        }
        DeviceController2 c = (DeviceController2) delegate;
        c.handleInputMode(inputMode);
    }

    /**
     * Needs a ConvertRequest argument and an Asn1Converter delegate. The delegate's result is
     * wrapped in an Optional, so a null result comes back as an empty Optional rather than null.
     */
    @Override
    public Object convert(Object request) {
        ConvertRequest r = (ConvertRequest) request;
        return java.util.Optional.ofNullable(((Asn1Converter) delegate).convert(r));
    }
}
