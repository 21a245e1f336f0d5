/*
 * Keeps the reader link's state in static fields, turns app requests into frames for the Bluetooth
 * link, and posts reader events as tasks on the main looper for the listener. getInstance must run
 * first: it creates the ResponseHandler and GattController, wires them to each other and to the
 * single instance, and sets mode to NONE. Most other methods read mode, connection or transport.
 * Outgoing frames pass through enqueuePacket, which adds them to the controller's frameQueue and
 * notifies queueLock. When offlineMode is set, ensureReady, sendData and the disconnect paths also
 * or instead call fendeLioController.
 */
package app.reader2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import app.adapter.DelegatingAdapter;
import app.audio2.ControllerState;
import app.audio2.PosDeviceController;
import app.audio.BooleanCommandTask;
import fendelio.AudioSession;
import app.fendelio.CommandTask;
import fendelio.GattTask;
import fendelio.LinkGattCallback;
import app.fendelio.SendTask;
import controller.BBDeviceController;
import app.device.AudioPlaybackThread;
import app.device.EmvUtils;
import dsp.Biquad;
import device.ota.OtaController;

/**
 * Bridges the reader link (Bluetooth 2 or Bluetooth 4) to the registered listener.
 * Listener callbacks are posted on the main thread.
 */
public final class TerminalLink
{
	/** The Android context we're running within, shared with the caller. */
	public static Context context;
	/**
	 * Created once by getInstance. Later calls return this same object and only swap the listener.
	 */
	public static TerminalLink	instance		= null;
	/**
	 * Receives outgoing packets through sendPacket. Its lastTag is compared against each packet's
	 * tag to decide whether the link is flushed first, and sendData and sendNextBlock reset it to
	 * 0.
	 */
	public static ResponseHandler transport;
	public static UiHost listener;
	/**
	 * Owns the frame queue, the queue lock, the active write and the GATT handle. Every send and
	 * disconnect path reads it, so it must be set by getInstance before any of them run.
	 */
	public static GattController connection;
	public static BBDeviceController fendeLioController;
	/**
	 * Chooses the path in nearly every method. NONE after getInstance, shutdown and a completed
	 * disconnect. enqueuePacket only queues frames for BLUETOOTH_2 and BLUETOOTH_4.
	 */
	public static ConnectionType mode;
	/**
	 * Bytes of the last hex string given to sendData. sendNextBlock slices it into units of 240
	 * bytes, or 80 on BLUETOOTH_4.
	 */
	public static byte[] pendingData;
	public static int[] blockLengths;
	public static final byte[] MAGIC_BYTES = {-52, 109, 97, 29};
	public static final byte[] MARKER_BYTES = {67, 66, 47, 78, 111, 80, 97};
	/**
	 * Looked up by sendTransaction with referenceCode as the key. The value is the number of
	 * fraction digits placed in each 12-digit amount, and 2 is used when the key is absent.
	 */
	public static final Hashtable lengthTable = new Hashtable();
	/**
	 * Every listener post goes through this handler, so callbacks run later on the main thread and
	 * never inside the calling method.
	 */
	public static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The handler the listener tasks are posted on; the same main-thread handler. */
	public static final Handler uiHandler = mainHandler;
	/** The reader's firmware version, two bytes sent with its handshake (command 81). */
	public static byte[] firmwareVersion;
	public static byte[] prefixBytes;
	/** Set once the reader answered the start-up command (12) sent on connect. */
	public static boolean initialized;
	public static int deviceCount;
	/** The controller of the offline session; only used while offlineMode is set. */
	public static BBDeviceController session;
	/** A frame held until the reader asks to continue, and whether the reader asked first. */
	public static EncodedFrame activeSession;
	public static boolean pendingRequest;
	public static byte[] lastTag = null;
	/**
	 * When set, ensureReady, sendData and the disconnect paths call fendeLioController, which must
	 * then be non-null. shutdown clears it.
	 */
	public static boolean offlineMode;
	public static int lastState;
	/**
	 * Cleared after sendTransaction has queued its packet.
	 */
	public static boolean needsFlush;
	/**
	 * Inputs to sendTransaction. Each is a decimal string with an optional "." and is turned into
	 * the first and second 12-digit amount. resetState puts both back to "0".
	 */
	public static String amountIntegral;
	public static String amountFraction;
	public static String referenceCode;
	/**
	 * Picks the trailing type byte in sendTransaction. If it is null, or if no branch matches, no
	 * amount, code or type bytes are written.
	 */
	public static SdkTransactionType transactionType;
	/**
	 * Appended by sendTransaction only when hasExtras is also set. Each entry must have a byte
	 * array in GlyphTable.glyphs, or the write fails on a null array.
	 */
	public static DisplayChar[]	extraTags;
	public static boolean				hasExtras;
	/**
	 * Counts blocks, not bytes: sendNextBlock starts copying at blockOffset times the unit size.
	 * sendData resets it to 0.
	 */
	public static int blockOffset;
	/**
	 * Both are fixed once, from Build.MODEL, in the static block. blockSize is 2000, 4000 or 7350.
	 * blockType is 16 or 17, 0 or 1, 2 or 3 for those sizes.
	 */
	public static int blockSize;
	public static byte blockType;

	static {
		// One boxed zero, shared by every entry that has no fraction digits.
		Integer noDecimals = 0;
		offlineMode = false;
		lastState = -1;
		needsFlush = false;
		amountIntegral = "0";
		amountFraction = "0";
		referenceCode = "";
		transactionType = null;
		extraTags = null;
		hasExtras = false;
		blockOffset = 0;

		// Block size and block type depend on the phone model
		String model = Build.MODEL;
		// This list changes only blockType: a match adds 1 to the type picked for the size. A
		// model may match this list and a size list at once.
		boolean shouldColdReset = model.equalsIgnoreCase("mb860")
				|| model.equalsIgnoreCase("droid2")
				|| model.equalsIgnoreCase("LG-P920")
				|| model.equalsIgnoreCase("DROIDX")
				|| model.equalsIgnoreCase("MB525")
				|| model.equalsIgnoreCase("ME722")
				|| model.equalsIgnoreCase("MT870")
				|| model.equalsIgnoreCase("XT800")
				|| model.equalsIgnoreCase("XT882")
				|| model.equalsIgnoreCase("ME600")
				|| model.equalsIgnoreCase("HTC T528w")
				|| model.equalsIgnoreCase("milestone")
				|| model.equalsIgnoreCase("MB855")
				|| model.equalsIgnoreCase("DROID RAZR HD")
				|| model.equalsIgnoreCase("MT680")
				|| model.equalsIgnoreCase("GT-P3110")
				|| model.equalsIgnoreCase("XT702")
				|| model.equalsIgnoreCase("ST25i")
				|| model.equalsIgnoreCase("Q10")
				|| model.equalsIgnoreCase("ME525+")
				|| model.equalsIgnoreCase("MB612")
				|| model.equalsIgnoreCase("XT1058")
				|| model.equalsIgnoreCase("DROID Pro")
				|| model.equalsIgnoreCase("DROID X2")
				|| model.equalsIgnoreCase("Motorola Electrify")
				|| model.equalsIgnoreCase("MT620")
				|| false;
		// The first list checked, so a model on it gets 2000 even if it also appears in a later
		// list.
		boolean shouldWarmReset = model.equalsIgnoreCase("L39H")
				|| model.equalsIgnoreCase("C6902")
				|| model.equalsIgnoreCase("C6903")
				|| model.equalsIgnoreCase("C6906")
				|| model.equalsIgnoreCase("GT-I8268")
				|| model.equalsIgnoreCase("vivo S3")
				|| model.equalsIgnoreCase("G17")
				|| model.equalsIgnoreCase("GHONG W100")
				|| model.equalsIgnoreCase("Lenovo A65")
				|| model.equalsIgnoreCase("Lenovo A366t")
				|| model.equalsIgnoreCase("Lenovo A520")
				|| model.equalsIgnoreCase("Lenovo A500")
				|| model.equalsIgnoreCase("XT390")
				|| model.equalsIgnoreCase("VS930 4G")
				|| model.equalsIgnoreCase("GT-S6102")
				|| model.equalsIgnoreCase("SCH-R680")
				|| model.equalsIgnoreCase("MT620")
				|| model.equalsIgnoreCase("Huawei-M835")
				|| model.equalsIgnoreCase("VS840 4G")
				|| model.equalsIgnoreCase("LG-LS840")
				|| model.equalsIgnoreCase("LG-P999")
				|| model.equalsIgnoreCase("SCH-I200")
				|| model.equalsIgnoreCase("SGH-T769")
				|| model.equalsIgnoreCase("HUAWEI T8950")
				|| model.equalsIgnoreCase("YUSUN--W 800")
				|| model.equalsIgnoreCase("ZTE-T U830")
				|| model.equalsIgnoreCase("IM-A850K")
				|| false;
		// The size lists are tried in order and the first match wins. Models on no list get the
		// default of 7350.
		if (shouldWarmReset) {
			blockSize = 2000;
		}
		else if (model.equalsIgnoreCase("Lenovo A360")
				|| model.equalsIgnoreCase("Lenovo A690")
				|| model.equalsIgnoreCase("Lenovo A789")
				|| model.equalsIgnoreCase("Lenovo A798T")
				|| model.equalsIgnoreCase("Lenovo S720")
				|| model.equalsIgnoreCase("Lenovo S880")
				|| model.equalsIgnoreCase("Nexus One")
				|| model.equalsIgnoreCase("HTC One X")
				|| model.equalsIgnoreCase("HTC X920e")
				|| model.equalsIgnoreCase("TOOKY T1982")
				|| model.equalsIgnoreCase("TOOKY T85")
				|| model.equalsIgnoreCase("Hyundai H6")
				|| model.equalsIgnoreCase("HUAWEI T8951")
				|| model.equalsIgnoreCase("R801")
				|| model.equalsIgnoreCase("XT800")
				|| model.equalsIgnoreCase("MI 1SC")
				|| model.equalsIgnoreCase("MI-One Plus")
				|| model.equalsIgnoreCase("MI 2")
				|| model.equalsIgnoreCase("MI 2S")
				|| model.equalsIgnoreCase("LG-LS970")
				|| model.equalsIgnoreCase("LG-E975")
				|| model.equalsIgnoreCase("ST25i")
				|| model.equalsIgnoreCase("LT22i")
				|| model.equalsIgnoreCase("K-Touch W619")
				|| model.equalsIgnoreCase("U705T")
				|| model.equalsIgnoreCase("HTC One X+")
				|| model.equalsIgnoreCase("C771")
				|| model.equalsIgnoreCase("ADR6400L")
				|| model.equalsIgnoreCase("VS920 4G")
				|| model.equalsIgnoreCase("LG-E739")
				|| model.equalsIgnoreCase("LG-MS840")
				|| model.equalsIgnoreCase("7260A")
				|| model.equalsIgnoreCase("Lenovo P700i")
				|| model.equalsIgnoreCase("R811")
				|| model.equalsIgnoreCase("GT-I9082i")
				|| model.equalsIgnoreCase("R821T")
				|| model.equalsIgnoreCase("2013022")
				|| model.equalsIgnoreCase("Lenovo A750")
				|| model.equalsIgnoreCase("H30-T00")
				|| model.equalsIgnoreCase("HTC S720t")
				|| model.equalsIgnoreCase("GT-I9082")
				|| model.equalsIgnoreCase("S36h")
				|| model.equalsIgnoreCase("SAMSUNG-SGH-I717")
				|| model.equalsIgnoreCase("SM-N9009")
				|| model.equalsIgnoreCase("SM-N9005")
				) {
			// Exact, case-insensitive matches. The next branch instead tests whether the
			// upper-cased model contains each entry, so a model name with a prefix or suffix still
			// matches there.
			blockSize = 4000;
		}
		else if (model.toUpperCase(Locale.ENGLISH).contains("GT-I9300")
				|| model.toUpperCase(Locale.ENGLISH).contains("GT-I9305")
				|| model.toUpperCase(Locale.ENGLISH).contains("SHV-E210")
				|| model.toUpperCase(Locale.ENGLISH).contains("SGH-T999")
				|| model.toUpperCase(Locale.ENGLISH).contains("SGH-I747")
				|| model.toUpperCase(Locale.ENGLISH).contains("SCH-R530")
				|| model.toUpperCase(Locale.ENGLISH).contains("SCH-I535")
				|| model.toUpperCase(Locale.ENGLISH).contains("SPH-L710")
				|| model.toUpperCase(Locale.ENGLISH).contains("GT-I9308")
				|| model.toUpperCase(Locale.ENGLISH).contains("SCH-I939")
				|| model.toUpperCase(Locale.ENGLISH).contains("SGH-N064")
				|| model.toUpperCase(Locale.ENGLISH).contains("SC-06D")
				|| model.toUpperCase(Locale.ENGLISH).contains("SGH-N035")
				|| model.toUpperCase(Locale.ENGLISH).contains("SC-03E")
				|| model.toUpperCase(Locale.ENGLISH).contains("SCH-J021")
				|| model.toUpperCase(Locale.ENGLISH).contains("SCL21")
				|| model.toUpperCase(Locale.ENGLISH).contains("GT-P7500")
				|| model.toUpperCase(Locale.ENGLISH).contains("GT-P7510")
				|| model.toUpperCase(Locale.ENGLISH).contains("SCH-I905")
				|| false
				) {
			// Upper-casing with Locale.ENGLISH keeps the test independent of the phone's language,
			// whose case rules can change letters such as "i".
			blockSize = 4000;
		}
		else {
			// For example, a model on none of the lists and not on the cold list ends with
			// blockSize 7350 and blockType 16.
			blockSize = 7350;
		}

		// Cold-list models get the odd type and others the even one. A 4000 model gives 1 if it is
		// on the cold list and 0 if not.
		if (shouldColdReset) {
			if (blockSize == 2000) {
				blockType = 3;
			} else if (blockSize == 4000) {
				blockType = 1;
			} else {
				blockType = 17;
			}
		} else {
			if (blockSize == 2000) {
				blockType = 2;
			} else if (blockSize == 4000) {
				blockType = 0;
			} else {
				blockType = 16;
			}
		}

		// Decimal digits per code; codes not in the table use 2
		lengthTable.put("0108", noDecimals);
		lengthTable.put("0152", noDecimals);
		lengthTable.put("0174", noDecimals);
		lengthTable.put("0262", noDecimals);
		lengthTable.put("0324", noDecimals);
		lengthTable.put("0352", noDecimals);
		lengthTable.put("0392", noDecimals);
		lengthTable.put("0410", noDecimals);
		lengthTable.put("0548", noDecimals);
		lengthTable.put("0600", noDecimals);
		lengthTable.put("0646", noDecimals);
		lengthTable.put("0704", noDecimals);
		lengthTable.put("0800", noDecimals);
		lengthTable.put("0940", noDecimals);
		lengthTable.put("0950", noDecimals);
		lengthTable.put("0952", noDecimals);
		lengthTable.put("0953", noDecimals);
		lengthTable.put("0974", noDecimals);
		lengthTable.put("0990", noDecimals);

		// Set directly to 2, the same value the lookup in sendTransaction falls back to when a
		// code is absent.
		lengthTable.put("0008", 2);
		EmvUtils.putPair(2, lengthTable, "0012", 2, "0032");
		EmvUtils.putPair(2, lengthTable, "0036", 2, "0044");
		EmvUtils.putPair(2, lengthTable, "0050", 2, "0051");
		EmvUtils.putPair(2, lengthTable, "0052", 2, "0060");
		EmvUtils.putPair(2, lengthTable, "0064", 2, "0068");
		EmvUtils.putPair(2, lengthTable, "0072", 2, "0084");
		EmvUtils.putPair(2, lengthTable, "0090", 2, "0096");
		EmvUtils.putPair(2, lengthTable, "0104", 2, "0116");
		EmvUtils.putPair(2, lengthTable, "0124", 2, "0132");
		EmvUtils.putPair(2, lengthTable, "0136", 2, "0144");
		EmvUtils.putPair(2, lengthTable, "0156", 2, "0170");
		EmvUtils.putPair(2, lengthTable, "0188", 2, "0191");
		EmvUtils.putPair(2, lengthTable, "0192", 2, "0203");
		EmvUtils.putPair(2, lengthTable, "0208", 2, "0214");
		EmvUtils.putPair(2, lengthTable, "0222", 2, "0230");
		EmvUtils.putPair(2, lengthTable, "0232", 2, "0238");
		EmvUtils.putPair(2, lengthTable, "0242", 2, "0270");
		EmvUtils.putPair(2, lengthTable, "0292", 2, "0320");
		EmvUtils.putPair(2, lengthTable, "0328", 2, "0332");
		EmvUtils.putPair(2, lengthTable, "0340", 2, "0344");
		EmvUtils.putPair(2, lengthTable, "0348", 2, "0356");
		EmvUtils.putPair(2, lengthTable, "0360", 2, "0364");
		EmvUtils.putPair(2, lengthTable, "0376", 2, "0388");
		EmvUtils.putPair(2, lengthTable, "0398", 2, "0404");
		EmvUtils.putPair(2, lengthTable, "0408", 2, "0417");
		EmvUtils.putPair(2, lengthTable, "0418", 2, "0422");
		EmvUtils.putPair(2, lengthTable, "0426", 2, "0428");
		EmvUtils.putPair(2, lengthTable, "0430", 2, "0440");
		EmvUtils.putPair(2, lengthTable, "0446", 2, "0454");
		EmvUtils.putPair(2, lengthTable, "0458", 2, "0462");
		EmvUtils.putPair(2, lengthTable, "0478", 2, "0480");
		EmvUtils.putPair(2, lengthTable, "0484", 2, "0496");
		EmvUtils.putPair(2, lengthTable, "0498", 2, "0504");
		EmvUtils.putPair(2, lengthTable, "0516", 2, "0524");
		EmvUtils.putPair(2, lengthTable, "0532", 2, "0533");
		EmvUtils.putPair(2, lengthTable, "0554", 2, "0558");
		EmvUtils.putPair(2, lengthTable, "0566", 2, "0578");
		EmvUtils.putPair(2, lengthTable, "0586", 2, "0590");
		EmvUtils.putPair(2, lengthTable, "0598", 2, "0604");
		EmvUtils.putPair(2, lengthTable, "0608", 2, "0634");
		EmvUtils.putPair(2, lengthTable, "0643", 2, "0654");
		EmvUtils.putPair(2, lengthTable, "0678", 2, "0682");
		EmvUtils.putPair(2, lengthTable, "0690", 2, "0694");
		EmvUtils.putPair(2, lengthTable, "0702", 2, "0706");
		EmvUtils.putPair(2, lengthTable, "0710", 2, "0728");
		EmvUtils.putPair(2, lengthTable, "0748", 2, "0752");
		EmvUtils.putPair(2, lengthTable, "0756", 2, "0760");
		EmvUtils.putPair(2, lengthTable, "0764", 2, "0776");
		EmvUtils.putPair(2, lengthTable, "0780", 2, "0784");
		EmvUtils.putPair(2, lengthTable, "0807", 2, "0818");
		EmvUtils.putPair(2, lengthTable, "0826", 2, "0834");
		EmvUtils.putPair(2, lengthTable, "0840", 2, "0858");
		EmvUtils.putPair(2, lengthTable, "0860", 2, "0882");
		EmvUtils.putPair(2, lengthTable, "0886", 2, "0901");
		EmvUtils.putPair(2, lengthTable, "0931", 2, "0932");
		EmvUtils.putPair(2, lengthTable, "0934", 2, "0936");
		EmvUtils.putPair(2, lengthTable, "0937", 2, "0938");
		EmvUtils.putPair(2, lengthTable, "0941", 2, "0943");
		EmvUtils.putPair(2, lengthTable, "0944", 2, "0946");
		EmvUtils.putPair(2, lengthTable, "0947", 2, "0948");
		EmvUtils.putPair(2, lengthTable, "0949", 2, "0951");
		EmvUtils.putPair(2, lengthTable, "0967", 2, "0968");
		EmvUtils.putPair(2, lengthTable, "0969", 2, "0970");
		EmvUtils.putPair(2, lengthTable, "0971", 2, "0972");
		EmvUtils.putPair(2, lengthTable, "0973", 2, "0975");
		EmvUtils.putPair(2, lengthTable, "0976", 2, "0977");
		EmvUtils.putPair(2, lengthTable, "0978", 2, "0979");
		EmvUtils.putPair(2, lengthTable, "0980", 2, "0981");
		EmvUtils.putPair(2, lengthTable, "0984", 2, "0985");
		EmvUtils.putPair(2, lengthTable, "0986", 2, "0997");
		EmvUtils.putPair(2, lengthTable, "0998", 3, "0048");
		EmvUtils.putPair(3, lengthTable, "0368", 3, "0400");
		EmvUtils.putPair(3, lengthTable, "0414", 3, "0434");
		EmvUtils.putPair(3, lengthTable, "0512", 3, "0788");
	}

	/**
	 * Each of these small senders only posts a task carrying a fixed number and its argument; the
	 * posted task does the work on the main thread.
	 */
	public static void postFlag(final boolean flag) {
		TerminalLink.mainHandler.post(new BooleanCommandTask(flag, 8));
	}

	public static void sendDisplayMessage(final String message) {
		Biquad.postMessage(16, message, mainHandler);
	}

	public static void sendPrompt(final String message) {
		Biquad.postMessage(17, message, mainHandler);
	}

	public static void sendNotice(final String message) {
		Biquad.postMessage(18, message, mainHandler);
	}

	public static void requestCancel() {
		Biquad.postEvent(24, mainHandler);
	}

	public static void ensureReady() {
		// In offline mode the request goes to fendeLioController and the link state is not
		// touched.
		if (offlineMode) {
			// Only the offline controller is told to stop, and nothing is queued on the link.
			fendeLioController.stopTransaction();
			return;
		}

		if (mode == ConnectionType.AUDIO) {
			// the audio link is not handled here and fails with a NullPointerException
			int audioState = AudioSession.state;
			throw null;
		}

		// Tag 6 with one zero byte. A refusal, which happens while a write is active, is reported
		// as DEVICE_BUSY to the listener.
		if (!enqueuePacket(new Packet((byte) 6, new byte[1])))
			reportError(ErrorCode.DEVICE_BUSY, "");
	}

	public static void disconnectDevice() {
		// On BLUETOOTH_2 the offline controller is disconnected first, then the link is closed and
		// mode returns to NONE.
		if (mode == ConnectionType.BLUETOOTH_2) {
			if (offlineMode) {
				fendeLioController.disconnectBluetoothV2();
			}
			connection.close();
			mode = ConnectionType.NONE;
		} else if (mode == ConnectionType.AUDIO) {
			reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
		} else if (mode == ConnectionType.BLUETOOTH_4) {
			// This is checked again inside disconnectBluetooth4, which reports BTV4_NOT_SUPPORTED
			// when the feature is absent.
			if (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
				disconnectBluetooth4();
			}
		} else if (mode != ConnectionType.SERIAL) {
			// Reached for NONE or any other mode that is neither SERIAL nor one of the cases
			// above.
			reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
		}
		else {
			// SERIAL, like AUDIO, is rejected here instead of being disconnected.
			reportError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
		}
	}

	/**
	 * Builds the body of a tag-4 packet: first amount, second amount, the bytes of referenceCode,
	 * a type byte, and optionally extraTags. On success it clears the transaction fields.
	 */
	public static void sendTransaction() {
		String amount = amountIntegral;
		String amountIntegralDecimal = amountFraction;
		String emvData = referenceCode;
		SdkTransactionType transactionType = TerminalLink.transactionType;

		// The number of fraction digits. The integer part is padded to 12 minus this many, so
		// every amount has 12 digits when the parts fit.
		int tag_len = 2;
		if (lengthTable.containsKey(emvData))
			tag_len = (Integer) lengthTable.get(emvData);

		byte[] amount_1 = null;
		// For example, amountIntegral "12.5" with tag_len 2 splits into "12" and "5". The integer
		// part is padded to "0000000012", the fraction to "50", and the result is "000000001250".
		// With no ".", the fraction is empty and padded to "00".
		int pos = amount.indexOf(".");
		String d1 = "";
		if (pos != -1) {
			String natural = amount.substring(0, pos);
			String decimal = amount.substring(pos + 1);
			d1 = decimal;
			amount = natural;
		}
		// Only pads on the left. An integer part already at or above the target length is left as
		// it is.
		while (true) {
			if (amount.length() < 12 - tag_len)	amount = '0' + amount;
			else break;
		}
		while (true) {
			if (d1.length() < tag_len)	d1 = d1 + '0';
			else break;
		}
		// The 12-digit string is read as hex characters, so each decimal digit becomes one nibble.
		amount_1 = HexAudioUtil.hexToBytes(amount+d1);

		byte[] amount_2 = null;
		// The same padding is applied to amountFraction to form the second amount.
		pos = amountIntegralDecimal.indexOf(".");
		String d2 = "";
		if (pos != -1) {
			String natural = amountIntegralDecimal.substring(0, pos);
			String decimal = amountIntegralDecimal.substring(pos + 1);
			d2 = decimal;
			amountIntegralDecimal = natural;
		}
		while (true) {
			if (amountIntegralDecimal.length() < 12 - tag_len)
				amountIntegralDecimal = '0' + amountIntegralDecimal;
			else break;
		}
		while (true) {
			if (d2.length() < tag_len)	d2 = d2 + '0';
			else break;
		}
		amount_2 = HexAudioUtil.hexToBytes(amountIntegralDecimal+d2);

		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		// referenceCode is written as its own bytes after the amounts, so it must be an
		// even-length hex string such as "0840".
		byte[] bytes = HexAudioUtil.hexToBytes(emvData);

		// Each branch differs only in the final byte. INQUIRY is the only one that writes twelve
		// zero bytes in place of the two amounts.
		if (transactionType == SdkTransactionType.GOODS) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x04);
		}
		else if (transactionType == SdkTransactionType.SERVICES) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x08);
		}
		else if (transactionType == SdkTransactionType.CASHBACK) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x02);
		}
		else if (transactionType == SdkTransactionType.INQUIRY) {
			// Two 6-byte zero blocks take the place of the amounts, so the code and type still
			// land after twelve bytes.
			byte[] n6tes = new byte[6];
			ostream.write(n6tes, 0, n6tes.length);
			n6tes = new byte[6];
			ostream.write(n6tes, 0, n6tes.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x06);
		}
		else if (transactionType == SdkTransactionType.TRANSFER) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x10);
		}
		else if (transactionType == SdkTransactionType.PAYMENT) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x12);
		}
		else if (transactionType == SdkTransactionType.REFUND) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x14);
		}
		else if (transactionType == SdkTransactionType.VOID) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x5A);
		}
		else if(transactionType == SdkTransactionType.REVERSAL) {
			ostream.write(amount_1, 0, amount_1.length);
			ostream.write(amount_2, 0, amount_2.length);
			ostream.write(bytes, 0, bytes.length);
			ostream.write(0x5B);
		}

		// The extras block is tag_len, then the entry count, then each entry's glyph bytes in
		// array order.
		if (hasExtras && extraTags != null) {
			ostream.write((byte) tag_len);
			ostream.write((byte) extraTags.length);
			for (int i = 0; i < extraTags.length; i++) {
				byte[] nb = (byte[]) GlyphTable.glyphs.get(extraTags[i]);
				ostream.write(nb, 0, nb.length);
			}
		}
		byte[] result = ostream.toByteArray();

		// A packet refused while a write is active is reported as DEVICE_BUSY, and the
		// transaction fields are kept.
		if (!enqueuePacket(new Packet((byte) 4, result))) {
			reportError(ErrorCode.DEVICE_BUSY, "");
			return;
		}
		// These fields are cleared only after the packet was accepted, so a caller can retry the
		// same transaction after a DEVICE_BUSY report.
		needsFlush = false;
		resetState();
	}

	/**
	 * Returns the singleton instance, creating it on the first call.
	 * Later calls only replace the listener.
	 *
	 * @param context  The context the device is being initialized within.
	 * @param listener The listener to send asynchronous events to.
	 * @return The singleton instance of the TerminalLink class.
	 */
	public static TerminalLink getInstance(Context context, DelegatingAdapter listener) {

		// Not synchronized. The null-context check only applies on this first call, and later
		// calls ignore the context argument.
		if (TerminalLink.instance == null) {
			if (context == null) {
				throw new java.lang.IllegalArgumentException("Context cannot be null");
			}

			TerminalLink link = new TerminalLink();
			TerminalLink.context = context;

			TerminalLink.listener = listener;
			char[] hexDigits = HexAudioUtil.hexDigits;

			// The handler starts with an empty buffer, position and expected length, and points
			// back at the new instance.
			ResponseHandler handler = new ResponseHandler();
			handler.buffer = new ByteArrayOutputStream();
			handler.bufferPosition = 0;
			handler.expectedLength = 0;
			handler.device = link;
			TerminalLink.transport = handler;

			// The controller starts with an empty frame queue, no write in progress, autoConnect
			// off, and the default Bluetooth adapter.
			GattController gattController = new GattController();
			gattController.firstConnect = true;
			gattController.autoConnect = false;
			gattController.frameQueue = new ArrayList<>();
			gattController.queueLock = new Object();
			gattController.connectTask = new GattTask(gattController, 3, 0);
			gattController.gattCallback = new LinkGattCallback(gattController);
			gattController.servicesDiscovered = false;
			gattController.writeInProgress = false;
			gattController.link = link;
			gattController.context = context;
			gattController.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			TerminalLink.connection = gattController;
			// Wired both ways: the handler sends through this controller, and the controller
			// reports to the link instance.
			handler.controller = gattController;

			TerminalLink.mode = ConnectionType.NONE;
			TerminalLink.instance = link;
		} else {
			// Only the listener changes, so state from the first call, such as mode and the
			// connection, carries over.
			TerminalLink.listener = listener;
		}

        // Return the singleton instance of the class.
        return TerminalLink.instance;
	}

	public static void connectDevice(final BluetoothDevice device) {
		mainHandler.post(new DeviceConnectTask(device, 0));
	}


	public static void sendDisplayText(final String text) {
		Biquad.postMessage(12, text, mainHandler);
	}


	public static void sendPacket(final Packet packet) {
		// The link is flushed before a packet whose tag differs from the last one, and before any
		// empty packet. Packets that repeat the tag with data go straight to the handler.
		if (transport.lastTag != packet.tag || packet.length == 0) {
			if (mode == ConnectionType.AUDIO) {
				throw null;
			}
			if (mode == ConnectionType.BLUETOOTH_2 || mode == ConnectionType.BLUETOOTH_4) {
				connection.flush();
			}
		}
		transport.handleMessage(packet);
	}

	public static void dispatchResult(final BatteryLevel callback) {
		mainHandler.post(new androidx.activity.ActionRunnable(28, callback, 0));
	}

	public static void dispatchStatus(final SwipeMode status) {
		mainHandler.post(new androidx.activity.ActionRunnable(27, status, 0));
	}

	public static void dispatchEvent(final CardReadResult session) {
		postEventWithData(session, null);
	}

	public static void postEventWithData(final CardReadResult session, final Hashtable data) {
		mainHandler.post(new TaskRunnable(session, data, 0));
	}


	public static void postMessage(final DisplayText frame) {
		mainHandler.post(new androidx.activity.ActionRunnable(26, frame, 0));
	}

	public static void reportError(final ErrorCode errorCode, final String message) {
		// These link and input errors are also reported to the OTA controller. Any exception from
		// it is swallowed, so the listener post below still runs.
		if (errorCode == ErrorCode.COMM_ERROR || errorCode == ErrorCode.CRC_ERROR ||
				errorCode == ErrorCode.DEVICE_BUSY || errorCode == ErrorCode.INPUT_INVALID ||
				errorCode == ErrorCode.UNKNOWN) {
			try {
				OtaController.getInstance(null, null).reportCommError("", true);
			} catch (Throwable ignore) {}
		}
		if (errorCode == ErrorCode.CMD_NOT_AVAILABLE) {
			try {
				OtaController.getInstance(null, null).reportCommError("Device cannot support OTA", true);
			} catch (Throwable ignore) {}
		}
		if (errorCode == ErrorCode.TIMEOUT) {
			try {
				OtaController.getInstance(null, null).reportCommError("Device timeout", true);
			} catch (Throwable ignore) {}
		}
		// The error is posted last, after the OTA report has already been made.
		TerminalLink.mainHandler.post(new TaskRunnable(errorCode, message, 1));
	}

	public static void postCommandResult(final PinEntryStatus result, final String message) {
		mainHandler.post(new CommandTask(result, message, 27));
	}

	public static void postDataResult(final PinStatus pinStatus, final Hashtable data) {
		mainHandler.post(new CommandTask(pinStatus, data, 26));
	}

	public static void postNotification(final PinEntrySource poster) {
		mainHandler.post(new androidx.activity.ActionRunnable(25, poster, 0));
	}

	public static void postUpdate(final ControllerState state) {
		mainHandler.post(new androidx.activity.ActionRunnable(23, state, 0));
	}

	public static void postDeviceInfo(final OutcomeConfig config) {
		mainHandler.post(new androidx.activity.ActionRunnable(24, config, 0));
	}

	public static void postDeviceInfoWithText(final OutcomeConfig config, final String text) {
		mainHandler.post(new CommandTask(config, text, 29));
	}

	public static void postReady(final boolean flag) {
		TerminalLink.mainHandler.post(new BooleanCommandTask(flag, 10));
	}

	/**
	 * Queues a frame for the Bluetooth link and wakes the sending thread.
	 * A packet is refused while another write is still active.
	 * @param frame The frame to enqueue
	 * @return False if the packet was refused, true otherwise
	 */
	public static boolean enqueuePacket(EncodedFrame frame) {
		// Only Packet frames can be refused. Other frames, such as the CommandFrame from
		// sendByteCommand, are queued even during an active write.
		boolean isPacket = frame instanceof Packet;

		if (mode == ConnectionType.AUDIO) {
			throw null;
		}
		boolean accepted = true;
		// Reports COMM_LINK_UNINITIALIZED but returns true, so callers that check the result do
		// not add a second DEVICE_BUSY report.
		if (mode != ConnectionType.BLUETOOTH_2 && mode != ConnectionType.BLUETOOTH_4) {
			reportError(ErrorCode.COMM_LINK_UNINITIALIZED, "");
			return true;
		}
		if (connection.activeWrite != null && isPacket) {
			accepted = false;
		}
		else {
			// Queuing a frame stops any running playback thread and drops the reference before the
			// new frame waits in the queue.
			AudioPlaybackThread playbackThread = connection.playbackThread;
			if (playbackThread != null) {
				playbackThread.stopped = true;
				connection.playbackThread = null;
			}
			// Each new frame starts with a fresh retry count.
			connection.retryCount = 0;
			// The queue and the wake-up use two different locks: the frame is added under
			// frameQueue, and then the waiting side is notified on queueLock.
			synchronized (connection.frameQueue) {
				connection.frameQueue.add(frame);
			}
			synchronized (connection.queueLock) {
				connection.queueLock.notify();
			}
		}
		return accepted;
	}

	public static void sendByteCommand(byte command) {
		// The result is ignored, and a refusal cannot happen for this frame type.
		enqueuePacket(new CommandFrame(command, (byte) -14));
	}


	public static void notifyDeviceFound(final BluetoothDevice device) {
		mainHandler.post(new DeviceConnectTask(device, 1));
	}

	/**
	 * The values match the static block defaults, so the next sendTransaction starts from zero
	 * amounts, no code and no type.
	 */
	public static void resetState() {
		amountIntegral = "0";
		amountFraction = "0";
		transactionType = null;
		referenceCode = "";
	}

	/**
	 * Puts the link back into the state right after getInstance and then posts event 19 to the
	 * listener.
	 */
	public static void shutdown() {
		try {
			OtaController.getInstance(null, null).reportCommError("", true);
		} catch (Throwable ignore) {}

		offlineMode = false;
		mode = ConnectionType.NONE;
		resetState();
		Biquad.postEvent(19, mainHandler);
	}

	public final void sendData(final String data) {

		// Offline, the whole hex string is handed over in a table under the key "data", with no
		// length check.
		if (offlineMode) {
			Hashtable params = new Hashtable();
			params.put("data", data);
			fendeLioController.sendData(params);
			return;
		}

		if (mode == ConnectionType.AUDIO) {
			// the audio link is not handled here and fails with a NullPointerException
			int audioState = AudioSession.state;
			throw null;
		}
		else {
			transport.lastTag = 0;
			// The length must be a multiple of 16 hex characters. For example, a 20-character
			// string is rejected with INPUT_INVALID and nothing is sent.
			if ((data.length() % 16) != 0) {
				reportError(ErrorCode.INPUT_INVALID, "");
				return;
			}
			else {
				pendingData = HexAudioUtil.hexToBytes(data);
				// Sending always restarts from the first block of the new data.
				blockOffset = 0;
				sendNextBlock();
			}
		}
	}

	public final void sendNextBlock() {
		// 240-byte units, or 80 on BLUETOOTH_4. For example, 500 bytes on BLUETOOTH_2 gives blocks
		// of 240, 240 and 20 for offsets 0, 1 and 2. Offset 3 yields a negative length and
		// returns.
		int unitSize = 240;
		if (mode == ConnectionType.BLUETOOTH_4) {
			unitSize = 80;
		}

		int len = unitSize;
		// The last block is shortened to the bytes that remain.
		if (blockOffset * unitSize + len > pendingData.length) {
			len = pendingData.length - blockOffset * unitSize;
		}

		// Nothing is left at this offset. This method reads blockOffset but does not change it.
		if (len <= 0) {
			return;
		}
		byte[] packet = new byte[len];
		System.arraycopy(pendingData, blockOffset * unitSize, packet, 0, len);
		// The block is sent by a new SendTask on its own thread, so this method returns before the
		// write happens.
		transport.lastTag = 0;
		Thread th = new Thread(new SendTask(this, unitSize, packet, len, 1));
		th.start();
	}

	/**
	 * Clears the offline controller and, on BLUETOOTH_2, turns off autoConnect before posting the
	 * release task.
	 */
	public final void release() {
		fendeLioController = null;
		if (mode == ConnectionType.BLUETOOTH_2) {
			TerminalLink.connection.autoConnect = false;
		}
		mainHandler.post(new androidx.activity.ActionRunnable(22, this));
	}

	private static void disconnectBluetooth4() {
		if (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			if (offlineMode) {
				fendeLioController.disconnectBluetoothV4();
			}
			// Clearing autoConnect, setting the disconnected state and calling gatt.disconnect all
			// happen inside the controller's monitor, so code synchronized on it sees them as one
			// step.
			synchronized (connection) {
				connection.autoConnect = false;

				TerminalLink.connection.setState(BluetoothProfile.STATE_DISCONNECTED);

				BluetoothGatt gatt = connection.bluetoothGatt;
				if (gatt != null)
					gatt.disconnect();
			}
			// mode returns to NONE even when no GATT handle existed.
			mode = ConnectionType.NONE;
			return;
		}
		// Reached only on phones without Bluetooth LE.
		reportError(ErrorCode.BTV4_NOT_SUPPORTED, "");
	}

	/** Sends the frame that waited for the reader's request to continue. */
	public static void resumeSession() {
		// The held frame and the request flag are cleared before queuing, so the frame is sent at
		// most once. The enqueue result is not checked.
		EncodedFrame frame = activeSession;
		activeSession = null;
		pendingRequest = false;
		if (frame != null) {
			enqueuePacket(frame);
		}
	}

	public static void clearSession() {
		activeSession = null;
		pendingRequest = false;
	}

	public static void notifyWaitingForCard() {
		mainHandler.post(new NotifyTask(0, null, null));
	}

	public static void notifyStatusMessage(final String message) {
		mainHandler.post(new NotifyTask(1, message, null));
	}

	public static void notifyPowerState(final boolean enabled) {
		mainHandler.post(new NotifyTask(2, enabled, null));
	}

	public static void notifyEncryptionResult(final boolean success) {
		mainHandler.post(new NotifyTask(3, success, null));
	}

	public static void notifyCommandResult(final String result) {
		mainHandler.post(new NotifyTask(4, result, null));
	}

	public static void notifyConnected(final BluetoothDevice device) {
		// The device is stored on the controller before the listener task is posted.
		GattController.device = device;
		mainHandler.post(new NotifyTask(5, device, null));
	}

	public static void notifyDisconnected(final BluetoothDevice device) {
		// A lost connection also drops any held frame, so it is not sent once a new connection is
		// made.
		initialized = false;
		clearSession();
		mainHandler.post(new NotifyTask(6, device, null));
	}

	public static void notifyBattery(final BatteryStatus status) {
		// Battery and card-mode events go to the controller's listener after their values are
		// mapped by name, instead of to mainHandler.
		NotifyTask.controller().postEvent(NotifyTask.byName(app.audio2.BatteryLevel.class, status));
	}

	public static void notifyCardMode(final SwipeMode mode) {
		NotifyTask.controller().postCheckCardMode(NotifyTask.byName(app.audio2.CheckCardMode.class, mode));
	}

	public static void notifyCardResult(final CardResult result, final Hashtable data) {
		postEventWithData(NotifyTask.byName(CardReadResult.class, result), data);
	}

	/** The text the reader shows, handed to the controller's listener. */
	public static void notifyDisplayText(final DisplayText text) {
		PosDeviceController controller = NotifyTask.controller();
		// Posted on the controller's own handler, unlike the TerminalLink posts that use
		// mainHandler.
		controller.handler.post(new TaskRunnable(controller, 3, NotifyTask.byName(app.audio2.DeviceCallback.class, text)));
	}

	public static void notifyError(final TerminalError error, final String message) {
		reportError(NotifyTask.byName(ErrorCode.class, error), message);
	}

	public static void notifyInputResult(final PinEntryStatus result, final String value) {
		postCommandResult(result, value);
	}

	public static void notifyOutcome(final OutcomeConfig outcome) {
		postDeviceInfoWithText(outcome, null);
	}

	public static void notifyOutcomeMessage(final OutcomeConfig outcome, final String message) {
		postDeviceInfoWithText(outcome, message);
	}

	public static void notifyPinEntryResult(final app.audio2.PinEntryResult result, final Hashtable data) {
		postDataResult(NotifyTask.byName(PinStatus.class, result), data);
	}

	public static void notifyPinEntrySource(final PinEntrySource source) {
		mainHandler.post(new NotifyTask(16, source, null));
	}

	public static void notifyPrintResult(final PrinterStatus status) {
		mainHandler.post(new NotifyTask(17, status, null));
	}

	public static void onError(final ErrorCode errorCode, final String message) {
		reportError(errorCode, message);
	}

	/**
	 * The reader did not confirm the cancel of a card check: reported as a timeout. A confirmed
	 * cancel ends the session.
	 */
	public static void onReturnCancelCheckCardResult(final boolean cancelled) {
		// The held frame is dropped whether or not the reader confirmed the cancel.
		clearSession();
		if (cancelled) {
			mainHandler.post(new NotifyTask(18, null, null));
		} else {
			reportError(ErrorCode.TIMEOUT, "");
		}
	}
}
