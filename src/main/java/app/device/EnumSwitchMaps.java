/*
 * Builds lookup tables that turn enum constants into small case numbers for switch statements.
 * Each array is indexed by a constant's ordinal and holds 1, 2, 3 and so on, in the order the
 * constants are listed here. Constants not listed keep the default 0, which matches no case
 * number. Each assignment sits in its own try block that catches NoSuchFieldError, so a constant
 * missing from the enum class present at runtime skips only that entry and does not stop class
 * initialisation.
 */
package app.device;

import app.bluetooth.ErrorCode;

/**
 * Abstract and made only of static members, so it is used through its fields and is never
 * instantiated.
 */
public abstract class EnumSwitchMaps {
    /**
     * Sized by ErrorCode.values().length, so every ErrorCode ordinal is a valid index. This
     * initializer runs before the static block below, because static initializers run in textual
     * order.
     */
    public static final int[] $SwitchMap$p0$ErrorCode = new int[ErrorCode.values().length];
    /**
     * Has no initializer here, so the static block must assign it exactly once; it is created from
     * BatteryLevel there before its entries are filled.
     */
    public static final int[] $SwitchMap$p0$BatteryStatus;
    /**
     * Filled from the ErrorKind enum, with INTERRUPTED as 1 and PHONE_NOT_SUPPORTED as 2.
     */
    public static final int[] $SwitchMap$p0$AudioConfigError;
    /**
     * Filled from the EmvOutcome enum with 18 entries, numbered 1 to 18.
     */
    public static final int[] $SwitchMap$p0$TransactionResult;
    /**
     * Filled from the CardStatus enum with 8 entries.
     */
    public static final int[] $SwitchMap$p0$CardReadResult;
    /**
     * Filled from the DisplayMessage enum with 45 entries, the largest table here.
     */
    public static final int[] $SwitchMap$p0$DisplayMessage;

    static {
        try {
            // Case numbers follow listing order, not ordinal order: CMD_NOT_AVAILABLE gets 1
            // whatever its ordinal is, and a switch over ErrorCode reads this slot to select case
            // 1.
            $SwitchMap$p0$ErrorCode[ErrorCode.CMD_NOT_AVAILABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.CMD_NOT_SUPPORT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.COMM_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.COMM_LINK_UNINITIALIZED.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // CRC_ERROR gets 5. Each slot is written at most once, because every ErrorCode
            // constant appears on exactly one line.
            $SwitchMap$p0$ErrorCode[ErrorCode.CRC_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // Case numbers must stay in step with the switch statements that read them;
            // renumbering an entry here sends that constant to a different case.
            $SwitchMap$p0$ErrorCode[ErrorCode.DEVICE_BUSY.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.FIRMWARE_NOT_SUPPORTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.INPUT_INVALID.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.CASHBACK_NOT_SUPPORTED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            // ErrorCode.TIMEOUT and EmvOutcome.TIMEOUT are constants of separate enums, so each
            // gets its own number in its own table: 11 here and 18 below.
            $SwitchMap$p0$ErrorCode[ErrorCode.TIMEOUT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN is a listed constant like the others and gets 12; only constants absent from
            // this block fall to 0.
            $SwitchMap$p0$ErrorCode[ErrorCode.UNKNOWN.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.VOLUME_WARNING_NOT_ACCEPTED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.WAITING_FOR_DEVICE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.FAIL_TO_START_AUDIO.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.USB_DEVICE_NOT_FOUND.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.USB_DEVICE_PERMISSION_DENIED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.USB_NOT_SUPPORTED.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$ErrorCode[ErrorCode.HARDWARE_NOT_SUPPORTED.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            // Only NoSuchFieldError is caught; any other error thrown while reading an ordinal
            // still aborts class initialisation.
            $SwitchMap$p0$ErrorCode[ErrorCode.TAMPER.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            // PCI_ERROR closes the ErrorCode table at 21, so ErrorCode case numbers run from 1 to
            // 21 with no gaps.
            $SwitchMap$p0$ErrorCode[ErrorCode.PCI_ERROR.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        // The BatteryLevel table is created only after all ErrorCode entries are set. This order
        // changes no value, since each table is a separate array.
        $SwitchMap$p0$BatteryStatus = new int[app.bluetooth.BatteryLevel.values().length];
        try {
            // CRITICALLY_LOW is 1 and LOW is 2; every other BatteryLevel constant reads 0 from
            // this table.
            $SwitchMap$p0$BatteryStatus[app.bluetooth.BatteryLevel.CRITICALLY_LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$BatteryStatus[app.bluetooth.BatteryLevel.LOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Sized from ErrorKind and indexed by ErrorKind ordinals; the field name does not name
        // that enum.
        $SwitchMap$p0$AudioConfigError = new int[app.bluetooth.ErrorKind.values().length];
        try {
            // If INTERRUPTED were missing, its slot would stay 0 while PHONE_NOT_SUPPORTED still
            // got 2, since each entry has its own try block.
            $SwitchMap$p0$AudioConfigError[app.bluetooth.ErrorKind.INTERRUPTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$AudioConfigError[app.bluetooth.ErrorKind.PHONE_NOT_SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Sized from EmvOutcome; APPLICATION_BLOCKED through TIMEOUT are numbered 1 to 18 in
        // listing order.
        $SwitchMap$p0$TransactionResult = new int[app.bluetooth.EmvOutcome.values().length];
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.APPLICATION_BLOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.APPROVED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // CANCELED_OR_TIMEOUT (3), CANCELED (17) and TIMEOUT (18) are distinct constants, so
            // each keeps its own case number.
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.CANCELED_OR_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.CAPK_FAIL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.CARD_BLOCKED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.CARD_NOT_SUPPORTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.CONDITION_NOT_SATISFIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.DECLINED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.DEVICE_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            // Numbers in this table depend only on the order of these lines, so reordering the
            // EmvOutcome enum does not change them; ordinals are read again each time the class
            // initialises.
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.ICC_CARD_REMOVED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.INVALID_ICC_DATA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.MISSING_MANDATORY_DATA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.NOT_ACCEPTED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.NOT_ICC.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.NO_EMV_APPS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // TERMINATED is 16; with 18 constants listed, any other EmvOutcome constant reads 0.
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.TERMINATED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.CANCELED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$TransactionResult[app.bluetooth.EmvOutcome.TIMEOUT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // Sized from CardStatus; the eight listed statuses get 1 to 8, so a lookup of any other
        // CardStatus returns 0.
        $SwitchMap$p0$CardReadResult = new int[app.bluetooth.CardStatus.values().length];
        try {
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.BAD_SWIPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.INSERTED_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.MAG_HEAD_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.MCR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            // CardStatus.NOT_ICC gets 5 here while EmvOutcome.NOT_ICC gets 14 above, since each
            // table numbers its own enum independently.
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.NOT_ICC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.NO_CARD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.TAP_CARD_DETECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            // MANUAL_PAN_ENTRY ends this table at 8.
            $SwitchMap$p0$CardReadResult[app.bluetooth.CardStatus.MANUAL_PAN_ENTRY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // Sized from DisplayMessage; entries run from AMOUNT at 1 to NO_EMV_APPS at 45.
        $SwitchMap$p0$DisplayMessage = new int[app.bluetooth.DisplayMessage.values().length];
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.AMOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.AMOUNT_OK_OR_NOT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            // DisplayMessage.APPROVED (3) and EmvOutcome.APPROVED (2) belong to different tables,
            // so their numbers are unrelated.
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.APPROVED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.CALL_YOUR_BANK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.CANCEL_OR_ENTER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.CAPK_LOADING_FAILED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.CARD_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.DECLINED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.ENTER_AMOUNT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.ENTER_PIN.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.INCORRECT_PIN.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.INSERT_CARD.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.LAST_PIN_TRY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.NOT_ACCEPTED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.ONLINE_REQUIRED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            // PIN_OK is 16. The PIN prompts ENTER_PIN (10), INCORRECT_PIN (11), LAST_PIN_TRY (13)
            // and PIN_TRY_LIMIT_EXCEEDED (41) each have their own number.
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.PIN_OK.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.PLEASE_WAIT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.PRESENT_ONLY_ONE_CARD.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.PROCESSING.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.PROCESSING_ERROR.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.REMOVE_CARD.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.TRANSACTION_TERMINATED.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.TRY_AGAIN.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.TRY_ANOTHER_INTERFACE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.USE_CHIP_READER.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.USE_MAG_STRIPE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            // WELCOME is 28; the entries after it continue the count without gaps up to 45.
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.WELCOME.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            // The first 28 entries are in alphabetical order. From INSERT_OR_TAP_CARD at 29 the
            // list is no longer alphabetical, but the numbers still rise by one per line.
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.INSERT_OR_TAP_CARD.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.SELECT_ACCOUNT.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.APPROVED_PLEASE_SIGN.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.TAP_CARD_AGAIN.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.AUTHORISING.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.INSERT_SWIPE_OR_TRY_ANOTHER_CARD.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.INSERT_OR_SWIPE_CARD.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.MULTIPLE_CARDS_DETECTED.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            // DisplayMessage.TIMEOUT is 37 here, unrelated to the TIMEOUT numbers in the ErrorCode
            // and EmvOutcome tables.
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.TIMEOUT.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.APPLICATION_EXPIRED.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.FINAL_CONFIRM.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.SHOW_THANK_YOU.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.PIN_TRY_LIMIT_EXCEEDED.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.NOT_ICC_CARD.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.CARD_INSERTED.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.CARD_REMOVED.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        try {
            // NO_EMV_APPS is the last entry. A constant added to DisplayMessage without a line
            // here reads 0 and matches none of the numbers 1 to 45.
            $SwitchMap$p0$DisplayMessage[app.bluetooth.DisplayMessage.NO_EMV_APPS.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
    }
}
