/*
 * Builds lookup tables that turn an enum constant into a small case number. Each int array is
 * indexed by a constant's ordinal and holds 1..n for the constants listed for it, and 0 in every
 * other slot. All tables are allocated and filled once, in a fixed order, by the static
 * initializer when the class is first initialized. Later code reads a table as
 * table[value.ordinal()] and branches on the int it gets. Field names pair a reader table with a
 * device table for each enum name, and every store is guarded so that a constant absent at run
 * time leaves its slot at 0 instead of stopping initialization.
 */
package reader;

/**
 * Ordinal lookup tables used when switching over the reader and device enums.
 */
public abstract class EnumSwitchMaps {
    /**
     * Unlike the other 27 fields, this one is allocated in its declaration, so the array exists
     * before the static block runs and fills it. Its length is the number of PinEntrySource
     * constants, which keeps every ordinal a valid index. For example, if KEYPAD is ordinal 0 and
     * PHONE is ordinal 1, the array starts as {0, 0} and ends as {1, 2}.
     */
    public static final int[] $SwitchMap$reader$PinEntrySource = new int[PinEntrySource.values().length];
    /**
     * This field and the ones after it are final and declared without a value. Java then requires
     * the static block to assign each exactly once before class initialization ends. That is why
     * every table's allocation sits in the block directly ahead of its own stores.
     */
    public static final int[] $SwitchMap$device$PinEntrySource;
    public static final int[] $SwitchMap$reader$ErrorCode;
    public static final int[] $SwitchMap$device$ErrorCode;
    public static final int[] $SwitchMap$reader$BatteryStatus;
    public static final int[] $SwitchMap$device$BatteryStatus;
    public static final int[] $SwitchMap$reader$DisplayText;
    public static final int[] $SwitchMap$device$DisplayText;
    public static final int[] $SwitchMap$reader$PhoneEntryResult;
    public static final int[] $SwitchMap$device$PhoneEntryResult;
    public static final int[] $SwitchMap$reader$TerminalSettingStatus;
    public static final int[] $SwitchMap$device$TerminalSettingStatus;
    public static final int[] $SwitchMap$reader$PrintResult;
    public static final int[] $SwitchMap$device$PrintResult;
    public static final int[] $SwitchMap$reader$PinEntryResult;
    public static final int[] $SwitchMap$device$PinEntryResult;
    /**
     * The reader-side TransactionResult table, filled with 18 numbers further down. Its numbering
     * matches the device-side table only from TERMINATED onward.
     */
    public static final int[] $SwitchMap$reader$TransactionResult;
    public static final int[] $SwitchMap$device$TransactionResult;
    public static final int[] $SwitchMap$reader$CheckCardResult;
    public static final int[] $SwitchMap$device$CheckCardResult;
    public static final int[] $SwitchMap$reader$EmvOption;
    public static final int[] $SwitchMap$device$EmvOption;
    public static final int[] $SwitchMap$reader$TransactionType;
    public static final int[] $SwitchMap$device$TransactionType;
    public static final int[] $SwitchMap$reader$CurrencyCharacter;
    public static final int[] $SwitchMap$device$CurrencyCharacter;
    /**
     * The last pair declared. Both tables are filled at the end of the static block with identical
     * numbering.
     */
    public static final int[] $SwitchMap$reader$CheckCardMode;
    public static final int[] $SwitchMap$device$CheckCardMode;

    static {
        // Each store sits in its own try, so a failure skips only that one slot. Reading a
        // constant that the enum class loaded at run time does not declare throws
        // NoSuchFieldError, which is caught and ignored, leaving the slot at 0. One shared try per
        // table would instead skip every later store of that table. Other errors, such as an enum
        // class that cannot be loaded at all, are not caught here and would abort initialization
        // of this class.
        try {
            // KEYPAD gets case 1 and PHONE case 2. These numbers come from the order of listing
            // here, not from the ordinals. Reordering the enum changes which slot receives 1, but
            // a lookup of KEYPAD still yields 1.
            $SwitchMap$reader$PinEntrySource[PinEntrySource.KEYPAD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PinEntrySource[PinEntrySource.PHONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The device enum of the same simple name gets its own array, sized from its own constant
        // count. Its ordinals are unrelated to the reader enum's, so a reader constant's ordinal
        // must not be used to index this table, or the reverse.
        $SwitchMap$device$PinEntrySource = new int[device.PinEntrySource.values().length];
        try {
            $SwitchMap$device$PinEntrySource[device.PinEntrySource.KEYPAD.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PinEntrySource[device.PinEntrySource.PHONE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The 19 listed reader error codes get 1 through 19 in listing order. Any further constant
        // the enum declares keeps 0 and matches none of those numbers.
        $SwitchMap$reader$ErrorCode = new int[ErrorCode.values().length];
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.BTV4_NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.CMD_NOT_AVAILABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.CMD_NOT_SUPPORT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.COMM_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.COMM_LINK_UNINITIALIZED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.CRC_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.DEVICE_BUSY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.FAIL_TO_START_AUDIO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.FAIL_TO_START_BTV2.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.FAIL_TO_START_BTV4.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.FAIL_TO_START_SERIAL.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.FIRMWARE_NOT_SUPPORTED.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.ILLEGAL_STATE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.INPUT_INVALID.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.TIMEOUT.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // UNKNOWN is given its own number, 17, rather than being left at 0. That keeps 0
            // meaning only that a constant is not listed in this table.
            $SwitchMap$reader$ErrorCode[ErrorCode.UNKNOWN.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            // VOLUME_WARNING_NOT_ACCEPTED (18) and WAITING_FOR_DEVICE (19) close the reader list.
            // The device error table below has no entries under these names.
            $SwitchMap$reader$ErrorCode[ErrorCode.VOLUME_WARNING_NOT_ACCEPTED.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$ErrorCode[ErrorCode.WAITING_FOR_DEVICE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        // The device error codes are numbered 1 to 16, independently of the reader table.
        // COMM_ERROR gets 4 in both, but CMD_NOT_AVAILABLE gets 3 here against 2 in the reader
        // table, because CASHBACK_NOT_SUPPORTED takes 2 here. A case number identifies a constant
        // only within its own table.
        $SwitchMap$device$ErrorCode = new int[device.ErrorCode.values().length];
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.BTV4_NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // CASHBACK_NOT_SUPPORTED appears only in the device list. Inserting it at 2 shifts
            // CMD_NOT_AVAILABLE to 3, while COMM_ERROR, COMM_LINK_UNINITIALIZED, CRC_ERROR,
            // DEVICE_BUSY and FAIL_TO_START_AUDIO still land on 4 to 8, as they do in the reader
            // table.
            $SwitchMap$device$ErrorCode[device.ErrorCode.CASHBACK_NOT_SUPPORTED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.CMD_NOT_AVAILABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.COMM_ERROR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.COMM_LINK_UNINITIALIZED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.CRC_ERROR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.DEVICE_BUSY.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.FAIL_TO_START_AUDIO.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // FAIL_TO_START_BT takes 9 here, the number the reader table gives FAIL_TO_START_BTV2.
            // This list has no FAIL_TO_START_BTV4, so FAIL_TO_START_SERIAL becomes 10 here against
            // 11 in the reader table.
            $SwitchMap$device$ErrorCode[device.ErrorCode.FAIL_TO_START_BT.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.FAIL_TO_START_SERIAL.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.INPUT_INVALID.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.INPUT_INVALID_FORMAT.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.INPUT_OUT_OF_RANGE.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            // TIMEOUT is 15 here and UNKNOWN is 16, one lower than their reader numbers of 16 and
            // 17, because of the differences in the entries listed before them.
            $SwitchMap$device$ErrorCode[device.ErrorCode.TIMEOUT.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$ErrorCode[device.ErrorCode.UNKNOWN.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        // Only two battery states get numbers, CRITICALLY_LOW as 1 and LOW as 2. Any other
        // constant of the enum reads back 0, so a lookup for it matches neither number.
        $SwitchMap$reader$BatteryStatus = new int[BatteryStatus.values().length];
        try {
            $SwitchMap$reader$BatteryStatus[BatteryStatus.CRITICALLY_LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$BatteryStatus[BatteryStatus.LOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The device table uses the same two names and numbers as the reader table. Both return 1
        // for CRITICALLY_LOW and 2 for LOW, even though they index different enums whose ordinals
        // may differ.
        $SwitchMap$device$BatteryStatus = new int[device.BatteryStatus.values().length];
        try {
            $SwitchMap$device$BatteryStatus[device.BatteryStatus.CRITICALLY_LOW.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$BatteryStatus[device.BatteryStatus.LOW.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // 41 reader display messages get numbers 1 to 41. The list runs mostly alphabetically up
        // to WELCOME at 36, then TIMEOUT, APPLICATION_EXPIRED, FINAL_CONFIRM, SHOW_THANK_YOU and
        // PIN_TRY_LIMIT_EXCEEDED follow as 37 to 41. A name added at the end keeps every existing
        // number, while one inserted mid-list would shift every later number by one.
        $SwitchMap$reader$DisplayText = new int[DisplayText.values().length];
        try {
            $SwitchMap$reader$DisplayText[DisplayText.AMOUNT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.AMOUNT_OK_OR_NOT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.APPROVED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.APPROVED_PLEASE_SIGN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.AUTHORISING.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.CALL_YOUR_BANK.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.CANCEL_OR_ENTER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.CAPK_LOADING_FAILED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.CARD_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.DECLINED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.ENTER_AMOUNT.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.ENTER_PIN.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.INCORRECT_PIN.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.INSERT_CARD.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.INSERT_OR_SWIPE_CARD.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            // INSERT_OR_TAP_CARD takes 17 after INSERT_SWIPE_OR_TRY_ANOTHER_CARD at 16, out of
            // alphabetical order. The numbers still follow listing position, so this entry's slot
            // is fixed at 17.
            $SwitchMap$reader$DisplayText[DisplayText.INSERT_OR_TAP_CARD.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.LAST_PIN_TRY.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.MULTIPLE_CARDS_DETECTED.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.NOT_ACCEPTED.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.ONLINE_REQUIRED.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.PIN_OK.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.PLEASE_WAIT.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.PRESENT_ONLY_ONE_CARD.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.PROCESSING.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.PROCESSING_ERROR.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.REMOVE_CARD.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.SELECT_ACCOUNT.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.TAP_CARD_AGAIN.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.TRANSACTION_TERMINATED.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.TRY_AGAIN.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.TRY_ANOTHER_INTERFACE.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.USE_CHIP_READER.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.USE_MAG_STRIPE.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            // WELCOME, at 36, closes the alphabetical run. It has no entry in the device display
            // table, so only the reader table numbers it.
            $SwitchMap$reader$DisplayText[DisplayText.WELCOME.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.TIMEOUT.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.APPLICATION_EXPIRED.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.FINAL_CONFIRM.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.SHOW_THANK_YOU.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$DisplayText[DisplayText.PIN_TRY_LIMIT_EXCEEDED.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        // The device display table has 30 entries. APPROVED is 1 here but 3 in the reader table,
        // because AMOUNT and AMOUNT_OK_OR_NOT are absent from this list. PRESENT_CARD (12) and
        // PRESENT_CARD_AGAIN (22) appear only here.
        $SwitchMap$device$DisplayText = new int[device.DisplayText.values().length];
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.APPROVED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.APPROVED_PLEASE_SIGN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.AUTHORISING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.CALL_YOUR_BANK.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.DECLINED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.ENTER_AMOUNT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.ENTER_PIN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.INCORRECT_PIN.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.INSERT_CARD.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.INSERT_OR_SWIPE_CARD.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.INSERT_SWIPE_OR_TRY_ANOTHER_CARD.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            // PRESENT_CARD takes 12, where the reader list has INSERT_OR_TAP_CARD at 17. From here
            // on the device numbers drift further from the reader ones, for example LAST_PIN_TRY
            // 13 here against 18 there.
            $SwitchMap$device$DisplayText[device.DisplayText.PRESENT_CARD.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.LAST_PIN_TRY.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.MULTIPLE_CARDS_DETECTED.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.NOT_ACCEPTED.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.PIN_OK.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.PLEASE_WAIT.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.PROCESSING.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.REFER_TO_YOUR_PAYMENT_DEVICE.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.REMOVE_CARD.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.SELECT_ACCOUNT.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            // PRESENT_CARD_AGAIN takes 22, the position TAP_CARD_AGAIN holds at 30 in the reader
            // list. TRANSACTION_TERMINATED then follows as 23 here against 31 there.
            $SwitchMap$device$DisplayText[device.DisplayText.PRESENT_CARD_AGAIN.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.TRANSACTION_TERMINATED.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.TRY_AGAIN.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.USE_MAG_STRIPE.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            // TIMEOUT is 26 here against 37 in the reader table. The last five device numbers, 26
            // to 30, run in the same order as reader numbers 37 to 41, offset by 11.
            $SwitchMap$device$DisplayText[device.DisplayText.TIMEOUT.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.APPLICATION_EXPIRED.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.FINAL_CONFIRM.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.SHOW_THANK_YOU.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$DisplayText[device.DisplayText.PIN_TRY_LIMIT_EXCEEDED.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        // The phone-entry results BYPASS 1, CANCEL 2, ENTERED 3, TIMEOUT 4 and WRONG_LENGTH 5
        // match the device table below number for number.
        $SwitchMap$reader$PhoneEntryResult = new int[PhoneEntryResult.values().length];
        try {
            $SwitchMap$reader$PhoneEntryResult[PhoneEntryResult.BYPASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PhoneEntryResult[PhoneEntryResult.CANCEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PhoneEntryResult[PhoneEntryResult.ENTERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PhoneEntryResult[PhoneEntryResult.TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PhoneEntryResult[PhoneEntryResult.WRONG_LENGTH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Sized from the device enum's own count. A constant that enum declares beyond these five
        // names reads back 0.
        $SwitchMap$device$PhoneEntryResult = new int[device.PhoneEntryResult.values().length];
        try {
            $SwitchMap$device$PhoneEntryResult[device.PhoneEntryResult.BYPASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PhoneEntryResult[device.PhoneEntryResult.CANCEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PhoneEntryResult[device.PhoneEntryResult.ENTERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PhoneEntryResult[device.PhoneEntryResult.TIMEOUT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PhoneEntryResult[device.PhoneEntryResult.WRONG_LENGTH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Nine terminal-setting outcomes are numbered in listing order, with SUCCESS at 3 and
        // TAG_NOT_FOUND at 4. USER_DEFINED_DATA_NOT_ENALBLED is referenced exactly as the enum
        // spells it.
        $SwitchMap$reader$TerminalSettingStatus = new int[TerminalSettingStatus.values().length];
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.BOOTLOADER_NOT_SUPPORTED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.INVALID_LENGTH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.SUCCESS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.TAG_NOT_FOUND.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.INVALID_TLV_FORMAT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.TAG_NOT_ALLOWED_TO_ACCESS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.USER_DEFINED_DATA_NOT_ENALBLED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.TAG_NOT_WRITTEN_CORRECTLY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TerminalSettingStatus[TerminalSettingStatus.INVALID_VALUE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // SUCCESS gets 2 here but 3 in the reader table, and TAG_NOT_FOUND gets 3 against 4. The
        // first entries also carry different names: LENGTH_INCORRECT, TLV_INCORRECT and
        // BOOTLOADER_NOT_SUPPORT versus INVALID_LENGTH, INVALID_TLV_FORMAT and
        // BOOTLOADER_NOT_SUPPORTED. Only numbers 6 to 9 line up by name in both tables.
        $SwitchMap$device$TerminalSettingStatus = new int[device.TerminalSettingStatus.values().length];
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.LENGTH_INCORRECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.SUCCESS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.TAG_NOT_FOUND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.TLV_INCORRECT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.BOOTLOADER_NOT_SUPPORT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.TAG_NOT_ALLOWED_TO_ACCESS.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.USER_DEFINED_DATA_NOT_ENALBLED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.TAG_NOT_WRITTEN_CORRECTLY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TerminalSettingStatus[device.TerminalSettingStatus.INVALID_VALUE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // Five print outcomes are numbered 1 to 5 in alphabetical order. That is why SUCCESS lands
        // on 4 rather than first.
        $SwitchMap$reader$PrintResult = new int[PrintResult.values().length];
        try {
            $SwitchMap$reader$PrintResult[PrintResult.NO_PAPER_OR_COVER_OPENED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PrintResult[PrintResult.OVERHEAT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PrintResult[PrintResult.PRINTER_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PrintResult[PrintResult.SUCCESS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PrintResult[PrintResult.WRONG_PRINTER_COMMAND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$device$PrintResult = new int[PrintResult.values().length];
        try {
            $SwitchMap$device$PrintResult[PrintResult.NO_PAPER_OR_COVER_OPENED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PrintResult[PrintResult.OVERHEAT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PrintResult[PrintResult.PRINTER_ERROR.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PrintResult[PrintResult.SUCCESS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PrintResult[PrintResult.WRONG_PRINTER_COMMAND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Seven PIN-entry results are numbered in listing order. KEY_ERROR takes 5, which moves
        // TIMEOUT to 6 and WRONG_PIN_LENGTH to 7.
        $SwitchMap$reader$PinEntryResult = new int[PinEntryResult.values().length];
        try {
            $SwitchMap$reader$PinEntryResult[PinEntryResult.BYPASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PinEntryResult[PinEntryResult.CANCEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PinEntryResult[PinEntryResult.ENTERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PinEntryResult[PinEntryResult.INCORRECT_PIN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PinEntryResult[PinEntryResult.KEY_ERROR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PinEntryResult[PinEntryResult.TIMEOUT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$PinEntryResult[PinEntryResult.WRONG_PIN_LENGTH.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        // There is no KEY_ERROR here, so TIMEOUT is 5 and WRONG_PIN_LENGTH is 6, against 6 and 7
        // in the reader table. BYPASS, CANCEL, ENTERED and INCORRECT_PIN keep 1 to 4 in both.
        $SwitchMap$device$PinEntryResult = new int[device.PinEntryResult.values().length];
        try {
            $SwitchMap$device$PinEntryResult[device.PinEntryResult.BYPASS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PinEntryResult[device.PinEntryResult.CANCEL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PinEntryResult[device.PinEntryResult.ENTERED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PinEntryResult[device.PinEntryResult.INCORRECT_PIN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PinEntryResult[device.PinEntryResult.TIMEOUT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$PinEntryResult[device.PinEntryResult.WRONG_PIN_LENGTH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Eighteen transaction outcomes are numbered. The alphabetical run from
        // APPLICATION_BLOCKED to TERMINATED takes 1 to 16, then CANCELED and TIMEOUT follow as 17
        // and 18, separate from CANCELED_OR_TIMEOUT at 3.
        $SwitchMap$reader$TransactionResult = new int[TransactionResult.values().length];
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.APPLICATION_BLOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.APPROVED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.CANCELED_OR_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.CAPK_FAIL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.CARD_BLOCKED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.CARD_NOT_SUPPORTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.CONDITION_NOT_SATISFIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.DECLINED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.DEVICE_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.ICC_CARD_REMOVED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.INVALID_ICC_DATA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.MISSING_MANDATORY_DATA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            // NOT_ACCEPTED takes 13 here. It has no entry in the device-side transaction table,
            // which is why the numbers that follow differ between the two tables.
            $SwitchMap$reader$TransactionResult[TransactionResult.NOT_ACCEPTED.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.NOT_ICC.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.NO_EMV_APPS.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.TERMINATED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.CANCELED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionResult[TransactionResult.TIMEOUT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // This table is sized and filled from app.fendelio.TransactionResult rather than from the
        // device package. Its ordinals come from that enum.
        $SwitchMap$device$TransactionResult = new int[app.fendelio.TransactionResult.values().length];
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.APPLICATION_BLOCKED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.APPROVED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.CANCELED_OR_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.CAPK_FAIL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.CARD_BLOCKED.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.CARD_NOT_SUPPORTED.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.CONDITION_NOT_SATISFIED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.DECLINED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.DEVICE_ERROR.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.ICC_CARD_REMOVED.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.INVALID_ICC_DATA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.MISSING_MANDATORY_DATA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.NOT_ICC.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.NO_EMV_APPS.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            // SELECT_APP_FAIL takes 15 here, the number NO_EMV_APPS holds in the reader table.
            // With no NOT_ACCEPTED in this list, NOT_ICC and NO_EMV_APPS sit one lower here, at 13
            // and 14. From TERMINATED (16) onward both tables agree.
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.SELECT_APP_FAIL.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.TERMINATED.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.CANCELED.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionResult[app.fendelio.TransactionResult.TIMEOUT.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // Eight card-check results are numbered in listing order, with MCR at 4 and
        // MANUAL_PAN_ENTRY last at 8.
        $SwitchMap$reader$CheckCardResult = new int[CheckCardResult.values().length];
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.BAD_SWIPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.INSERTED_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.MAG_HEAD_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.MCR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.NOT_ICC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.NO_CARD.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.TAP_CARD_DETECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardResult[CheckCardResult.MANUAL_PAN_ENTRY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        // NO_CARD and NOT_ICC swap places between the two tables: NO_CARD is 5 here and 6 in the
        // reader table, and NOT_ICC is 6 here and 5 there. MSR sits at 4, where the reader table
        // has MCR. USE_ICC_CARD (8) appears only here, which pushes MANUAL_PAN_ENTRY to 9 against
        // 8.
        $SwitchMap$device$CheckCardResult = new int[device.CheckCardResult.values().length];
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.BAD_SWIPE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.INSERTED_CARD.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.MAG_HEAD_FAIL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.MSR.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.NO_CARD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.NOT_ICC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.TAP_CARD_DETECTED.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.USE_ICC_CARD.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardResult[device.CheckCardResult.MANUAL_PAN_ENTRY.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // START maps to 1 and START_WITH_FORCE_ONLINE to 2, the same numbers the device table
        // below uses.
        $SwitchMap$reader$EmvOption = new int[EmvOption.values().length];
        try {
            $SwitchMap$reader$EmvOption[EmvOption.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$EmvOption[EmvOption.START_WITH_FORCE_ONLINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$device$EmvOption = new int[device.EmvOption.values().length];
        try {
            $SwitchMap$device$EmvOption[device.EmvOption.START.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$EmvOption[device.EmvOption.START_WITH_FORCE_ONLINE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // CASHBACK to REFUND take 1 to 5 in alphabetical order, then CASH, REVERSAL, SERVICES,
        // TRANSFER and VOID follow as 6 to 10. The device table below repeats this numbering
        // exactly.
        $SwitchMap$reader$TransactionType = new int[TransactionType.values().length];
        try {
            $SwitchMap$reader$TransactionType[TransactionType.CASHBACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.GOODS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.INQUIRY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.PAYMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.REFUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.CASH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.REVERSAL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.SERVICES.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.TRANSFER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$TransactionType[TransactionType.VOID.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // Sized from the device enum's own count, which need not equal the reader enum's. Only the
        // ten names below get numbers, and any other slot stays 0.
        $SwitchMap$device$TransactionType = new int[device.TransactionType.values().length];
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.CASHBACK.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.GOODS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.INQUIRY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.PAYMENT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.REFUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.CASH.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.REVERSAL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.SERVICES.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.TRANSFER.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$TransactionType[device.TransactionType.VOID.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // Forty currency-display names are numbered 1 to 40 in one alphabetical run, with
        // NEW_SHEKEL appended last as 40 instead of taking its alphabetical place. For example,
        // DOLLAR is 6 because five names precede it in the list.
        $SwitchMap$reader$CurrencyCharacter = new int[CurrencyCharacter.values().length];
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.B.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.C.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.D.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.DIRHAM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.DOLLAR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.DOT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.E.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.EURO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.F.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.G.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.H.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.I.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.J.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.K.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.L.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.M.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.N.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.O.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.P.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.POUND.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.Q.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.R.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.RIYAL.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.RIYAL_2.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.RUPEE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.S.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.SLASH_AND_DOT.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.SPACE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.T.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.U.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.V.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.W.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.WON.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.X.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.Y.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.YEN.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.YUAN.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.Z.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CurrencyCharacter[CurrencyCharacter.NEW_SHEKEL.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        // The device table uses the same forty names and the same numbers as the reader table, for
        // example EURO 9, YEN 37 and NEW_SHEKEL 40 in both. Its length comes from the device
        // enum's own count.
        $SwitchMap$device$CurrencyCharacter = new int[device.CurrencyCharacter.values().length];
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.A.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.B.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.C.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.D.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.DIRHAM.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.DOLLAR.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.DOT.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.E.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.EURO.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.F.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.G.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.H.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.I.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.J.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.K.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.L.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.M.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.N.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.O.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.P.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.POUND.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.Q.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.R.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.RIYAL.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.RIYAL_2.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.RUPEE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.S.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.SLASH_AND_DOT.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.SPACE.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.T.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.U.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.V.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.W.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.WON.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.X.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.Y.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.YEN.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.YUAN.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.Z.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CurrencyCharacter[device.CurrencyCharacter.NEW_SHEKEL.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        // Nine card-check modes are numbered in listing order, for example SWIPE_OR_INSERT 3, TAP
        // 4, SWIPE_OR_INSERT_OR_TAP 7 and QR_CODE 9. The device table below uses the same numbers
        // for the same names.
        $SwitchMap$reader$CheckCardMode = new int[CheckCardMode.values().length];
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.SWIPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.SWIPE_OR_INSERT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.TAP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.SWIPE_OR_TAP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.INSERT_OR_TAP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.SWIPE_OR_INSERT_OR_TAP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.MANUAL_PAN_ENTRY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$reader$CheckCardMode[CheckCardMode.QR_CODE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // This is the last table the block allocates. Once its stores are done, every one of the
        // 28 fields holds an array.
        $SwitchMap$device$CheckCardMode = new int[device.CheckCardMode.values().length];
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.INSERT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.SWIPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.SWIPE_OR_INSERT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.TAP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.SWIPE_OR_TAP.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.INSERT_OR_TAP.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.SWIPE_OR_INSERT_OR_TAP.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.MANUAL_PAN_ENTRY.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the final store of the static block. When it completes or its error is
            // caught, class initialization finishes. Java's class-initialization rules then make
            // every filled table visible to any thread that reads these fields afterwards.
            $SwitchMap$device$CheckCardMode[device.CheckCardMode.QR_CODE.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
