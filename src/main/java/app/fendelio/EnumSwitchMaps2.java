/*
 * Builds lookup tables that turn enum constants, from the device package and from this package,
 * into small positive case numbers, with one int array per enum type. Each array is sized to its
 * enum's values().length and indexed by a constant's ordinal(). The static block stores the
 * literal numbers 1, 2, 3 and so on into the slots of the constants it names, and every other slot
 * keeps the default 0. Each store sits in its own try block that swallows NoSuchFieldError, so a
 * constant absent from the enum class loaded at run time leaves only its own slot at 0. All twenty
 * tables are filled once, during class initialization, before other code can read them.
 */
package app.fendelio;

import app.device.BatteryLevel;
import app.device.CardDetectionState;
import app.device.CardEntryError;
import app.device.CardEntryMode;
import app.device.DeviceError;
import app.device.DisplayMessage;
import app.device.EmvOutcome;
import app.device.InterruptReason;
import app.device.SessionError;
import app.device.TlvStatus;
import app.device.PaddingType;
import app.device.VasStatus;

/**
 * Declared abstract and holding only static state, so it cannot be created with new; callers read
 * the arrays through the class name. A lookup is table[constant.ordinal()], which yields the
 * number stored below, or 0 for a constant that was not named. Because each array's length comes
 * from values().length, any ordinal of the matching enum is in range.
 */
public abstract class EnumSwitchMaps2 {
    /**
     * Allocated in its declaration rather than in the static block. Field initializers and static
     * blocks run in textual order, so this array already exists when the first try block below
     * stores into it. Moving the allocation after the block would make those stores hit a null
     * array.
     */
    public static final int[] vasStatusMap = new int[VasStatus.values().length];
    /**
     * Assigned in the static block instead of here. As a static final field it must be assigned
     * exactly once before initialization ends, and the same holds for every array declared after
     * it.
     */
    public static final int[] readerModeMap;
    public static final int[] sessionErrorMap;
    public static final int[] cardDetectionStateMap;
    public static final int[] emvOutcomeMap;
    public static final int[] tlvStatusMap;
    public static final int[] cardEntryErrorMap;
    public static final int[] displayMessageMap;
    public static final int[] deviceErrorMap;
    public static final int[] batteryLevelMap;
    public static final int[] interruptReasonMap;
    /**
     * Named for read sequence but keyed by ordinals of ReadMode, a type resolved in this package
     * because no import supplies it.
     */
    public static final int[] readSequenceMap;
    public static final int[] emvStartModeMap;
    /**
     * Keyed by the imported app.device.CardEntryMode, not by the same-named enum of this package
     * that checkCardModeMap uses.
     */
    public static final int[] cardEntryModeMap;
    /**
     * Keyed by app.fendelio.CardEntryMode. Its ordinals index a layout unrelated to
     * cardEntryModeMap, so a constant of one CardEntryMode type looked up in the other's table
     * lands on an arbitrary slot or past the end.
     */
    public static final int[] checkCardModeMap;
    public static final int[] transactionTypeMap;
    public static final int[] paddingMethodMap;
    public static final int[] encryptionMethodMap;
    public static final int[] workingKeyTypeMap;
    public static final int[] encryptionKeySourceMap;

    static {
        // Each store has its own try block so that a missing constant skips only that slot. With
        // one shared try block, the first NoSuchFieldError would abandon every store after it in
        // that table. Catching the error also stops it from escaping the static block, which would
        // make class initialization fail.
        try {
            // Worked example: if SUCCESS is the first constant declared in VasStatus, its ordinal
            // is 0 and vasStatusMap[0] becomes 1. The index is read from the enum at run time, so
            // the number stays tied to the name SUCCESS even if the enum's declaration order
            // changes.
            vasStatusMap[VasStatus.SUCCESS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            vasStatusMap[VasStatus.VAS_DATA_NOT_FOUND.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            vasStatusMap[VasStatus.VAS_DATA_NOT_ACTIVATED.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            vasStatusMap[VasStatus.USER_INTERVENTION_REQUIRED.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            vasStatusMap[VasStatus.INCORRECT_COMMAND_DATA.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            vasStatusMap[VasStatus.UNSUPPORTED_APP_VERSION.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            // The last VAS entry gets 7. Any VasStatus constant beyond these seven reads as 0 in a
            // lookup.
            vasStatusMap[VasStatus.NON_VAS_CARD_DETECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }

        // ReaderMode is resolved in this package. The numbers follow the order written here, VAS
        // 1, DUAL 2, SINGLE 3, PAYMENT 4, not the order in which the enum declares its constants.
        readerModeMap = new int[ReaderMode.values().length];
        try {
            readerModeMap[ReaderMode.VAS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            readerModeMap[ReaderMode.DUAL.ordinal()] = 2;
        } catch (NoSuchFieldError e8) {
        }
        try {
            readerModeMap[ReaderMode.SINGLE.ordinal()] = 3;
        } catch (NoSuchFieldError e9) {
        }
        try {
            readerModeMap[ReaderMode.PAYMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e10) {
        }

        // Four session errors get 1 to 4. Any other SessionError constant keeps 0, the value that
        // stands for "no case".
        sessionErrorMap = new int[SessionError.values().length];
        try {
            sessionErrorMap[SessionError.FIRMWARE_NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            sessionErrorMap[SessionError.INVALID_SESSION.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            sessionErrorMap[SessionError.INVALID_VENDOR_TOKEN.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            sessionErrorMap[SessionError.SESSION_NOT_INITIALIZED.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }

        // Seven detection states get 1 to 7, starting with WAITING_FOR_CARD as 1 and ending with
        // MULTIPLE_CARD_DETECTED as 7.
        cardDetectionStateMap = new int[CardDetectionState.values().length];
        try {
            cardDetectionStateMap[CardDetectionState.WAITING_FOR_CARD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cardDetectionStateMap[CardDetectionState.CARD_DETECTED.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            cardDetectionStateMap[CardDetectionState.WAITING_CARD_REMOVAL.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            cardDetectionStateMap[CardDetectionState.CARD_REMOVED.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            cardDetectionStateMap[CardDetectionState.TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            cardDetectionStateMap[CardDetectionState.CARD_NOT_SUPPORTED.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            cardDetectionStateMap[CardDetectionState.MULTIPLE_CARD_DETECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }

        // Seventeen outcomes get 1 to 17. CANCELED_OR_TIMEOUT (3), CANCELED (16) and TIMEOUT (17)
        // each receive their own number, so a lookup keeps the combined constant and the two
        // single ones apart.
        emvOutcomeMap = new int[EmvOutcome.values().length];
        try {
            emvOutcomeMap[EmvOutcome.APPLICATION_BLOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            emvOutcomeMap[EmvOutcome.APPROVED.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            emvOutcomeMap[EmvOutcome.CANCELED_OR_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            emvOutcomeMap[EmvOutcome.CAPK_FAIL.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            emvOutcomeMap[EmvOutcome.CARD_BLOCKED.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            emvOutcomeMap[EmvOutcome.CARD_NOT_SUPPORTED.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            emvOutcomeMap[EmvOutcome.CONDITION_NOT_SATISFIED.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            emvOutcomeMap[EmvOutcome.DECLINED.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            emvOutcomeMap[EmvOutcome.DEVICE_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            emvOutcomeMap[EmvOutcome.ICC_CARD_REMOVED.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }
        try {
            emvOutcomeMap[EmvOutcome.INVALID_ICC_DATA.ordinal()] = 11;
        } catch (NoSuchFieldError e11) {
        }
        try {
            emvOutcomeMap[EmvOutcome.MISSING_MANDATORY_DATA.ordinal()] = 12;
        } catch (NoSuchFieldError e12) {
        }
        try {
            emvOutcomeMap[EmvOutcome.NOT_ICC.ordinal()] = 13;
        } catch (NoSuchFieldError e13) {
        }
        try {
            emvOutcomeMap[EmvOutcome.NO_EMV_APPS.ordinal()] = 14;
        } catch (NoSuchFieldError e14) {
        }
        try {
            emvOutcomeMap[EmvOutcome.TERMINATED.ordinal()] = 15;
        } catch (NoSuchFieldError e15) {
        }
        try {
            // CANCELED is numbered after TERMINATED, not next to CANCELED_OR_TIMEOUT. Each number
            // is a literal rather than a running counter, so where a store sits in this list does
            // not change the value it writes.
            emvOutcomeMap[EmvOutcome.CANCELED.ordinal()] = 16;
        } catch (NoSuchFieldError e16) {
        }
        try {
            emvOutcomeMap[EmvOutcome.TIMEOUT.ordinal()] = 17;
        } catch (NoSuchFieldError e17) {
        }

        // LENGTH_INCORRECT is 1 and SUCCESS is 2. Case number 1 therefore means something
        // different here than in vasStatusMap, where SUCCESS is 1.
        tlvStatusMap = new int[TlvStatus.values().length];
        try {
            tlvStatusMap[TlvStatus.LENGTH_INCORRECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            tlvStatusMap[TlvStatus.SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            tlvStatusMap[TlvStatus.TAG_NOT_FOUND.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            tlvStatusMap[TlvStatus.TLV_INCORRECT.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            tlvStatusMap[TlvStatus.BOOTLOADER_NOT_SUPPORT.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            tlvStatusMap[TlvStatus.TAG_NOT_ALLOWED_TO_ACCESS.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            // The constant name is used exactly as the TlvStatus enum declares it. If that name is
            // absent at run time, the caught NoSuchFieldError leaves its slot at 0 and the entries
            // for 8 and 9 are still stored.
            tlvStatusMap[TlvStatus.USER_DEFINED_DATA_NOT_ENALBLED.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            tlvStatusMap[TlvStatus.TAG_NOT_WRITTEN_CORRECTLY.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            tlvStatusMap[TlvStatus.INVALID_VALUE.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }

        // Twelve card entry errors get 1 to 12.
        cardEntryErrorMap = new int[CardEntryError.values().length];
        try {
            cardEntryErrorMap[CardEntryError.BAD_SWIPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cardEntryErrorMap[CardEntryError.INSERTED_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            cardEntryErrorMap[CardEntryError.MAG_HEAD_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            cardEntryErrorMap[CardEntryError.MCR.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            cardEntryErrorMap[CardEntryError.NFC_TRACK2.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            // NONE gets 6, a nonzero number. A lookup result of 0 therefore marks a constant
            // absent from this list, not the NONE constant.
            cardEntryErrorMap[CardEntryError.NONE.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            cardEntryErrorMap[CardEntryError.NOT_ICC.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            cardEntryErrorMap[CardEntryError.NO_RESPONSE.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            cardEntryErrorMap[CardEntryError.TAP_CARD_DETECTED.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            cardEntryErrorMap[CardEntryError.TRACK2_ONLY.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }
        try {
            cardEntryErrorMap[CardEntryError.USE_ICC_CARD.ordinal()] = 11;
        } catch (NoSuchFieldError e11) {
        }
        try {
            cardEntryErrorMap[CardEntryError.MANUAL_PAN_ENTRY.ordinal()] = 12;
        } catch (NoSuchFieldError e12) {
        }

        // The largest table: forty-five messages get 1 to 45. If DisplayMessage declares more
        // constants, the extra slots stay 0. If a listed name is missing at run time, only that
        // number goes unused, because the rest are literals.
        displayMessageMap = new int[DisplayMessage.values().length];
        try {
            displayMessageMap[DisplayMessage.AMOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            displayMessageMap[DisplayMessage.AMOUNT_OK_OR_NOT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            displayMessageMap[DisplayMessage.APPROVED.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            displayMessageMap[DisplayMessage.APPROVED_PLEASE_SIGN.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            displayMessageMap[DisplayMessage.AUTHORISING.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            displayMessageMap[DisplayMessage.CALL_YOUR_BANK.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            displayMessageMap[DisplayMessage.CANCEL_OR_ENTER.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            displayMessageMap[DisplayMessage.CAPK_LOADING_FAILED.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            displayMessageMap[DisplayMessage.CARD_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            displayMessageMap[DisplayMessage.DECLINED.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }
        try {
            displayMessageMap[DisplayMessage.ENTER_AMOUNT.ordinal()] = 11;
        } catch (NoSuchFieldError e11) {
        }
        try {
            displayMessageMap[DisplayMessage.ENTER_PIN.ordinal()] = 12;
        } catch (NoSuchFieldError e12) {
        }
        try {
            displayMessageMap[DisplayMessage.INCORRECT_PIN.ordinal()] = 13;
        } catch (NoSuchFieldError e13) {
        }
        try {
            displayMessageMap[DisplayMessage.INSERT_CARD.ordinal()] = 14;
        } catch (NoSuchFieldError e14) {
        }
        try {
            displayMessageMap[DisplayMessage.INSERT_OR_SWIPE_CARD.ordinal()] = 15;
        } catch (NoSuchFieldError e15) {
        }
        try {
            displayMessageMap[DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD.ordinal()] = 16;
        } catch (NoSuchFieldError e16) {
        }
        try {
            displayMessageMap[DisplayMessage.INSERT_OR_TAP_CARD.ordinal()] = 17;
        } catch (NoSuchFieldError e17) {
        }
        try {
            displayMessageMap[DisplayMessage.LAST_PIN_TRY.ordinal()] = 18;
        } catch (NoSuchFieldError e18) {
        }
        try {
            displayMessageMap[DisplayMessage.MULTIPLE_CARDS_DETECTED.ordinal()] = 19;
        } catch (NoSuchFieldError e19) {
        }
        try {
            displayMessageMap[DisplayMessage.NOT_ACCEPTED.ordinal()] = 20;
        } catch (NoSuchFieldError e20) {
        }
        try {
            displayMessageMap[DisplayMessage.ONLINE_REQUIRED.ordinal()] = 21;
        } catch (NoSuchFieldError e21) {
        }
        try {
            displayMessageMap[DisplayMessage.PIN_OK.ordinal()] = 22;
        } catch (NoSuchFieldError e22) {
        }
        try {
            displayMessageMap[DisplayMessage.PLEASE_WAIT.ordinal()] = 23;
        } catch (NoSuchFieldError e23) {
        }
        try {
            displayMessageMap[DisplayMessage.PRESENT_ONLY_ONE_CARD.ordinal()] = 24;
        } catch (NoSuchFieldError e24) {
        }
        try {
            displayMessageMap[DisplayMessage.PROCESSING.ordinal()] = 25;
        } catch (NoSuchFieldError e25) {
        }
        try {
            displayMessageMap[DisplayMessage.PROCESSING_ERROR.ordinal()] = 26;
        } catch (NoSuchFieldError e26) {
        }
        try {
            displayMessageMap[DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 27;
        } catch (NoSuchFieldError e27) {
        }
        try {
            displayMessageMap[DisplayMessage.REMOVE_CARD.ordinal()] = 28;
        } catch (NoSuchFieldError e28) {
        }
        try {
            displayMessageMap[DisplayMessage.SELECT_ACCOUNT.ordinal()] = 29;
        } catch (NoSuchFieldError e29) {
        }
        try {
            displayMessageMap[DisplayMessage.TAP_CARD_AGAIN.ordinal()] = 30;
        } catch (NoSuchFieldError e30) {
        }
        try {
            displayMessageMap[DisplayMessage.TRANSACTION_TERMINATED.ordinal()] = 31;
        } catch (NoSuchFieldError e31) {
        }
        try {
            displayMessageMap[DisplayMessage.TRY_AGAIN.ordinal()] = 32;
        } catch (NoSuchFieldError e32) {
        }
        try {
            displayMessageMap[DisplayMessage.TRY_ANOTHER_INTERFACE.ordinal()] = 33;
        } catch (NoSuchFieldError e33) {
        }
        try {
            displayMessageMap[DisplayMessage.USE_CHIP_READER.ordinal()] = 34;
        } catch (NoSuchFieldError e34) {
        }
        try {
            displayMessageMap[DisplayMessage.USE_MAG_STRIPE.ordinal()] = 35;
        } catch (NoSuchFieldError e35) {
        }
        try {
            displayMessageMap[DisplayMessage.WELCOME.ordinal()] = 36;
        } catch (NoSuchFieldError e36) {
        }
        try {
            displayMessageMap[DisplayMessage.NOT_ICC_CARD.ordinal()] = 37;
        } catch (NoSuchFieldError e37) {
        }
        try {
            displayMessageMap[DisplayMessage.CARD_INSERTED.ordinal()] = 38;
        } catch (NoSuchFieldError e38) {
        }
        try {
            displayMessageMap[DisplayMessage.CARD_REMOVED.ordinal()] = 39;
        } catch (NoSuchFieldError e39) {
        }
        try {
            displayMessageMap[DisplayMessage.NO_EMV_APPS.ordinal()] = 40;
        } catch (NoSuchFieldError e40) {
        }
        try {
            // TIMEOUT here is DisplayMessage.TIMEOUT. The same constant name in EmvOutcome and
            // DeviceError lives in separate enums and separate tables, with its own number in each
            // (41 here, 17 and 12 there).
            displayMessageMap[DisplayMessage.TIMEOUT.ordinal()] = 41;
        } catch (NoSuchFieldError e41) {
        }
        try {
            displayMessageMap[DisplayMessage.APPLICATION_EXPIRED.ordinal()] = 42;
        } catch (NoSuchFieldError e42) {
        }
        try {
            displayMessageMap[DisplayMessage.FINAL_CONFIRM.ordinal()] = 43;
        } catch (NoSuchFieldError e43) {
        }
        try {
            displayMessageMap[DisplayMessage.SHOW_THANK_YOU.ordinal()] = 44;
        } catch (NoSuchFieldError e44) {
        }
        try {
            displayMessageMap[DisplayMessage.PIN_TRY_LIMIT_EXCEEDED.ordinal()] = 45;
        } catch (NoSuchFieldError e45) {
        }

        // Nineteen device errors get 1 to 19.
        deviceErrorMap = new int[DeviceError.values().length];
        try {
            deviceErrorMap[DeviceError.CASHBACK_NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            deviceErrorMap[DeviceError.CMD_NOT_AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            deviceErrorMap[DeviceError.COMM_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            deviceErrorMap[DeviceError.CRC_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            deviceErrorMap[DeviceError.DEVICE_BUSY.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            deviceErrorMap[DeviceError.DEVICE_RESET.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            deviceErrorMap[DeviceError.FAIL_TO_START_AUDIO.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            deviceErrorMap[DeviceError.INPUT_INVALID.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            deviceErrorMap[DeviceError.INPUT_INVALID_FORMAT.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            deviceErrorMap[DeviceError.INPUT_OUT_OF_RANGE.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }
        try {
            deviceErrorMap[DeviceError.INPUT_ZERO_VALUES.ordinal()] = 11;
        } catch (NoSuchFieldError e11) {
        }
        try {
            deviceErrorMap[DeviceError.TIMEOUT.ordinal()] = 12;
        } catch (NoSuchFieldError e12) {
        }
        try {
            // UNKNOWN gets 13 rather than 0. A lookup can therefore tell the UNKNOWN constant
            // apart from a constant that has no entry.
            deviceErrorMap[DeviceError.UNKNOWN.ordinal()] = 13;
        } catch (NoSuchFieldError e13) {
        }
        try {
            deviceErrorMap[DeviceError.VOLUME_WARNING_NOT_ACCEPTED.ordinal()] = 14;
        } catch (NoSuchFieldError e14) {
        }
        try {
            deviceErrorMap[DeviceError.COMM_LINK_UNINITIALIZED.ordinal()] = 15;
        } catch (NoSuchFieldError e15) {
        }
        try {
            deviceErrorMap[DeviceError.INVALID_FUNCTION_IN_CURRENT_MODE.ordinal()] = 16;
        } catch (NoSuchFieldError e16) {
        }
        try {
            deviceErrorMap[DeviceError.USB_DEVICE_NOT_FOUND.ordinal()] = 17;
        } catch (NoSuchFieldError e17) {
        }
        try {
            deviceErrorMap[DeviceError.USB_DEVICE_PERMISSION_DENIED.ordinal()] = 18;
        } catch (NoSuchFieldError e18) {
        }
        try {
            deviceErrorMap[DeviceError.USB_NOT_SUPPORTED.ordinal()] = 19;
        } catch (NoSuchFieldError e19) {
        }

        // Only two battery levels are numbered, CRITICALLY_LOW as 1 and LOW as 2. Any other
        // BatteryLevel constant reads as 0.
        batteryLevelMap = new int[BatteryLevel.values().length];
        try {
            batteryLevelMap[BatteryLevel.CRITICALLY_LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            batteryLevelMap[BatteryLevel.LOW.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }

        // Two interrupt reasons get 1 and 2, INTERRUPTED first. Other InterruptReason constants
        // read as 0.
        interruptReasonMap = new int[InterruptReason.values().length];
        try {
            interruptReasonMap[InterruptReason.INTERRUPTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            interruptReasonMap[InterruptReason.PHONE_NOT_SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }

        // ReadMode entries are numbered by listing order, 1 and 2.
        readSequenceMap = new int[ReadMode.values().length];
        try {
            readSequenceMap[ReadMode.READ_1ST.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            readSequenceMap[ReadMode.READ_NEXT.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }

        // StartMode has two entries. START_WITH_FORCE_ONLINE gets 2.
        emvStartModeMap = new int[StartMode.values().length];
        // StartMode, like ReadMode, is resolved in this package. START takes the lowest number, 1.
        try {
            emvStartModeMap[StartMode.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            emvStartModeMap[StartMode.START_WITH_FORCE_ONLINE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }

        // The simple name CardEntryMode means the imported app.device type here. Its nine
        // constants get 1 to 9, from INSERT as 1 to QR_CODE as 9.
        cardEntryModeMap = new int[CardEntryMode.values().length];
        try {
            cardEntryModeMap[CardEntryMode.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            cardEntryModeMap[CardEntryMode.SWIPE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            cardEntryModeMap[CardEntryMode.SWIPE_OR_INSERT.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            cardEntryModeMap[CardEntryMode.TAP.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            cardEntryModeMap[CardEntryMode.SWIPE_OR_TAP.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            cardEntryModeMap[CardEntryMode.INSERT_OR_TAP.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            cardEntryModeMap[CardEntryMode.SWIPE_OR_INSERT_OR_TAP.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            cardEntryModeMap[CardEntryMode.MANUAL_PAN_ENTRY.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            cardEntryModeMap[CardEntryMode.QR_CODE.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }

        // Written with the fully qualified name because a single-type import shadows a same-named
        // type of the current package, so the plain name would again mean
        // app.device.CardEntryMode. The names and the numbers 1 to 9 match cardEntryModeMap, but
        // the ordinals come from a different enum class.
        checkCardModeMap = new int[app.fendelio.CardEntryMode.values().length];
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.SWIPE.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.SWIPE_OR_INSERT.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.TAP.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.SWIPE_OR_TAP.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.INSERT_OR_TAP.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.SWIPE_OR_INSERT_OR_TAP.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            checkCardModeMap[app.fendelio.CardEntryMode.MANUAL_PAN_ENTRY.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            // QR_CODE gets 9 in this table as well, so a constant of either CardEntryMode type
            // maps to the same number through its own table.
            checkCardModeMap[app.fendelio.CardEntryMode.QR_CODE.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }

        // Ten transaction types from this package get 1 to 10. The position in this list decides
        // the number, so VOID is 10 whatever its ordinal in TransactionType.
        transactionTypeMap = new int[TransactionType.values().length];
        try {
            transactionTypeMap[TransactionType.CASHBACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            transactionTypeMap[TransactionType.GOODS.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            transactionTypeMap[TransactionType.INQUIRY.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            transactionTypeMap[TransactionType.PAYMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            transactionTypeMap[TransactionType.REFUND.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            transactionTypeMap[TransactionType.CASH.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            transactionTypeMap[TransactionType.REVERSAL.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            transactionTypeMap[TransactionType.SERVICES.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }
        try {
            transactionTypeMap[TransactionType.TRANSFER.ordinal()] = 9;
        } catch (NoSuchFieldError e9) {
        }
        try {
            transactionTypeMap[TransactionType.VOID.ordinal()] = 10;
        } catch (NoSuchFieldError e10) {
        }

        // Keyed by PaddingType from app.device. PKCS7 gets 1 and ZERO_PADDING gets 2, and any
        // other padding constant reads as 0.
        paddingMethodMap = new int[PaddingType.values().length];
        try {
            paddingMethodMap[PaddingType.PKCS7.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            paddingMethodMap[PaddingType.ZERO_PADDING.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }

        // CryptoAlgorithm is resolved in this package. The cipher-mode constants and the MAC
        // constants share one sequence from 1 to 8, in the order written here: AES_CBC 1, AES_ECB
        // 2, then the four MAC variants 3 to 6, then TDES_CBC 7 and TDES_ECB 8.
        encryptionMethodMap = new int[CryptoAlgorithm.values().length];
        try {
            encryptionMethodMap[CryptoAlgorithm.AES_CBC.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            encryptionMethodMap[CryptoAlgorithm.AES_ECB.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            encryptionMethodMap[CryptoAlgorithm.MAC_ANSI_X9_19.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            encryptionMethodMap[CryptoAlgorithm.MAC_ANSI_X9_9.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            encryptionMethodMap[CryptoAlgorithm.MAC_METHOD_1.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            encryptionMethodMap[CryptoAlgorithm.MAC_METHOD_2.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
        try {
            encryptionMethodMap[CryptoAlgorithm.TDES_CBC.ordinal()] = 7;
        } catch (NoSuchFieldError e7) {
        }
        try {
            encryptionMethodMap[CryptoAlgorithm.TDES_ECB.ordinal()] = 8;
        } catch (NoSuchFieldError e8) {
        }

        // KeyType from this package. Three constants get 1 to 3 in the order TAK, TEK, TPK, and
        // any further KeyType constant keeps 0.
        workingKeyTypeMap = new int[KeyType.values().length];
        try {
            workingKeyTypeMap[KeyType.TAK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            workingKeyTypeMap[KeyType.TEK.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            workingKeyTypeMap[KeyType.TPK.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }

        // WorkingKeySource from this package. Six constants get 1 to 6, with BOTH as 1. The 8-byte
        // and 16-byte variants from the same source each get their own number: 2 and 3 for the
        // device, 4 and 5 for the server.
        encryptionKeySourceMap = new int[WorkingKeySource.values().length];
        try {
            encryptionKeySourceMap[WorkingKeySource.BOTH.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            encryptionKeySourceMap[WorkingKeySource.BY_DEVICE_16_BYTES_RANDOM_NUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
        try {
            encryptionKeySourceMap[WorkingKeySource.BY_DEVICE_8_BYTES_RANDOM_NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e3) {
        }
        try {
            encryptionKeySourceMap[WorkingKeySource.BY_SERVER_16_BYTES_WORKING_KEY.ordinal()] = 4;
        } catch (NoSuchFieldError e4) {
        }
        try {
            encryptionKeySourceMap[WorkingKeySource.BY_SERVER_8_BYTES_WORKING_KEY.ordinal()] = 5;
        } catch (NoSuchFieldError e5) {
        }
        try {
            // Last store of the initializer. Once it finishes, every one of the twenty final array
            // references is assigned and class initialization completes. A NoClassDefFoundError
            // raised by an enum class that cannot be loaded is not caught by these handlers, so it
            // would still make initialization fail.
            encryptionKeySourceMap[WorkingKeySource.STORED_IN_DEVICE_16_BYTES_KEY.ordinal()] = 6;
        } catch (NoSuchFieldError e6) {
        }
    }
}
