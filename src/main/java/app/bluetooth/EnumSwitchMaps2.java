/*
 * Builds lookup tables that turn an enum constant's ordinal into a small case number for switch
 * statements, with one int array per enum. Each array is sized by values().length, so every
 * constant has a slot, and slots never assigned stay 0, which matches no case. Each assignment has
 * its own try, so a NoSuchFieldError from a constant that no longer exists leaves only that slot
 * at 0 and class initialization does not fail. Some array names differ from the enum that indexes
 * them; AmountInputType, for example, is indexed by CashbackOption ordinals.
 */
package app.bluetooth;

import app.fendelio.ReceiptMode;

public abstract class EnumSwitchMaps2 {
    /**
     * Allocated in its initializer, which runs before the static block, so the first two
     * assignments find it ready; each other array is allocated in the block just before its
     * entries.
     */
    public static final int[] $SwitchMap$reader$PaddingType = new int[PaddingType.values().length];
    public static final int[] $SwitchMap$reader$EncryptionKeySource;
    public static final int[] $SwitchMap$reader$CipherAlgorithm;
    public static final int[] $SwitchMap$reader$KeyType;
    public static final int[] $SwitchMap$reader$DisplayTextMode;
    public static final int[] $SwitchMap$reader$AmountInputType;
    public static final int[] $SwitchMap$app$fendelio$UpdateMode;
    public static final int[] $SwitchMap$reader$VasMode;
    public static final int[] $SwitchMap$reader$FlashMode;
    public static final int[] $SwitchMap$reader$ReadMode;
    public static final int[] $SwitchMap$reader$EmvOption;
    public static final int[] $SwitchMap$reader$CheckCardMode;

    static {
        try {
            // Case numbers ignore ordinals: ZERO_PADDING has ordinal 0 but gets case 2, and PKCS7
            // has ordinal 1 but gets case 1.
            $SwitchMap$reader$PaddingType[PaddingType.PKCS7.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$PaddingType[PaddingType.ZERO_PADDING.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        // The six key sources get cases 1 to 6 in the order of these statements, whatever their
        // ordinals are.
        $SwitchMap$reader$EncryptionKeySource = new int[EncryptionKeySource.values().length];
        try {
            $SwitchMap$reader$EncryptionKeySource[EncryptionKeySource.BOTH.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$EncryptionKeySource[EncryptionKeySource.BY_DEVICE_16_BYTES_RANDOM_NUMBER.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$EncryptionKeySource[EncryptionKeySource.BY_DEVICE_8_BYTES_RANDOM_NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$EncryptionKeySource[EncryptionKeySource.BY_SERVER_16_BYTES_WORKING_KEY.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$EncryptionKeySource[EncryptionKeySource.BY_SERVER_8_BYTES_WORKING_KEY.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$EncryptionKeySource[EncryptionKeySource.STORED_IN_DEVICE_16_BYTES_KEY.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        // All eight CipherAlgorithm constants get a case: AES_CBC, ordinal 3, is case 1, while
        // TDES_ECB, ordinal 0, is case 8.
        $SwitchMap$reader$CipherAlgorithm = new int[CipherAlgorithm.values().length];
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.AES_CBC.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.AES_ECB.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.MAC_ANSI_X9_19.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.MAC_ANSI_X9_9.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.MAC_METHOD_1.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.MAC_METHOD_2.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.TDES_CBC.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CipherAlgorithm[CipherAlgorithm.TDES_ECB.ordinal()] = 8;
        } catch (NoSuchFieldError unused) {
        }
        // TEK has ordinal 0 but case 2, TAK has ordinal 1 and case 1, and TPK has ordinal 2 and
        // case 3.
        $SwitchMap$reader$KeyType = new int[KeyType.values().length];
        try {
            $SwitchMap$reader$KeyType[KeyType.TAK.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$KeyType[KeyType.TEK.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$KeyType[KeyType.TPK.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        // Three display modes map to cases 1 to 3.
        $SwitchMap$reader$DisplayTextMode = new int[DisplayTextMode.values().length];
        try {
            $SwitchMap$reader$DisplayTextMode[DisplayTextMode.DISPLAY_ONLY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$DisplayTextMode[DisplayTextMode.DISPLAY_WITH_CONFIRM_BUTTONS.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$DisplayTextMode[DisplayTextMode.DISPLAY_ONLY_WITHOUT_TIMEOUT.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        // Named AmountInputType but indexed by CashbackOption, so a switch that uses this array
        // must index it with CashbackOption ordinals; five options map to cases 1 to 5.
        $SwitchMap$reader$AmountInputType = new int[CashbackOption.values().length];
        try {
            $SwitchMap$reader$AmountInputType[CashbackOption.AMOUNT_ONLY.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$AmountInputType[CashbackOption.TIPS_ONLY.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$AmountInputType[CashbackOption.AMOUNT_AND_CASHBACK.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$AmountInputType[CashbackOption.CASHBACK_ONLY.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$AmountInputType[CashbackOption.AMOUNT_AND_TIPS.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        // ReceiptMode comes from app.fendelio, hence the different key prefix; URL is case 1 and
        // FULL is case 2.
        $SwitchMap$app$fendelio$UpdateMode = new int[ReceiptMode.values().length];
        try {
            $SwitchMap$app$fendelio$UpdateMode[ReceiptMode.URL.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$app$fendelio$UpdateMode[ReceiptMode.FULL.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        // Four ReaderMode constants map to cases 1 to 4.
        $SwitchMap$reader$VasMode = new int[ReaderMode.values().length];
        try {
            $SwitchMap$reader$VasMode[ReaderMode.SINGLE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$VasMode[ReaderMode.DUAL.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$VasMode[ReaderMode.VAS.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$VasMode[ReaderMode.PAYMENT.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        // FlashMode is declared DEFAULT, ON, OFF, FLASH, so each case here is the ordinal plus
        // one; OFF, ordinal 2, is case 3.
        $SwitchMap$reader$FlashMode = new int[FlashMode.values().length];
        try {
            $SwitchMap$reader$FlashMode[FlashMode.DEFAULT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$FlashMode[FlashMode.ON.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$FlashMode[FlashMode.OFF.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$FlashMode[FlashMode.FLASH.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        // Two read modes map to cases 1 and 2; any other ReadMode constant reads 0.
        $SwitchMap$reader$ReadMode = new int[ReadMode.values().length];
        try {
            $SwitchMap$reader$ReadMode[ReadMode.READ_1ST.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$ReadMode[ReadMode.READ_NEXT.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        // START is case 1 and START_WITH_FORCE_ONLINE is case 2; any other EmvOption constant
        // reads 0.
        $SwitchMap$reader$EmvOption = new int[EmvOption.values().length];
        try {
            $SwitchMap$reader$EmvOption[EmvOption.START.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$EmvOption[EmvOption.START_WITH_FORCE_ONLINE.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        // Nine card check modes map to cases 1 to 9; a constant added to CardEntryMode without an
        // entry here reads 0 and hits a switch's default.
        $SwitchMap$reader$CheckCardMode = new int[CardEntryMode.values().length];
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.SWIPE.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.INSERT.ordinal()] = 2;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.TAP.ordinal()] = 3;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.SWIPE_OR_INSERT.ordinal()] = 4;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.SWIPE_OR_TAP.ordinal()] = 5;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.INSERT_OR_TAP.ordinal()] = 6;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.SWIPE_OR_INSERT_OR_TAP.ordinal()] = 7;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.MANUAL_PAN_ENTRY.ordinal()] = 8;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$reader$CheckCardMode[CardEntryMode.QR_CODE.ordinal()] = 9;
        } catch (NoSuchFieldError unused) {
        }
    }
}
