/*
 * Converts this package's enums into their app.audio2 counterparts and holds a table that gives a
 * count of decimal digits for each four-digit code. Each to... method returns null for null input,
 * then indexes a cached int array by the constant's ordinal, and the number stored there picks the
 * switch case that names the target constant. A slot left at 0 reaches the default case, so the
 * result is null. The arrays are built on first use and kept in public static fields for later
 * calls. The table is filled once by the static block when the class loads, and three public
 * fields name that one Hashtable.
 */
package app.audio;

import java.util.Hashtable;

import app.audio2.CardData;
import app.audio2.CheckCardMode;
import app.audio2.KeyLoadMode;
import app.audio2.WorkingKeyType;
import app.audio2.CipherMode;
import app.audio2.PaddingMethod;
import app.audio2.TransactionType;

/**
 * Declared abstract and holding only static members, so callers use it through the class name
 * rather than through an instance.
 */
public abstract class ProcessingCodeMapper {
    /**
     * Each array below is indexed by a source enum constant's ordinal and holds the case number
     * its mapper's switch tests; each stays null until its builder first runs. The fields are
     * public and not final, so an array assigned from outside is used as-is by the next lookup,
     * and one shorter than the enum's constant count makes that lookup throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] transactionCategorySwitchMap;
    public static int[] spareSwitchMap;
    public static int[] cardEntryModeSwitchMap;
    public static int[] extraSwitchMap;
    public static int[] keyLoadMethodSwitchMap;
    public static int[] keyTypeSwitchMap;
    public static int[] cipherAlgorithmSwitchMap;
    public static int[] paddingSchemeSwitchMap;

    // Currency code -> number of minor-unit digits
    public static final Hashtable processingCodes = new Hashtable();
    /** Minor unit digits per currency code. */
    public static final Hashtable currencyExponents = processingCodes;
    /**
     * A third name for the same Hashtable object as processingCodes and currencyExponents, so an
     * entry put through any of the three shows up under all of them. The raw type means values
     * come back as Object and must be cast to Integer. Hashtable rejects null keys and values with
     * NullPointerException.
     */
    public static final Hashtable codeTable = processingCodes;
    static {
        // Each group shares one boxed Integer across all its entries; the static block runs once
        // when the class is initialised, before any static member is first used.
        Integer noDecimals = 0;

        // Keys are four-character strings with a leading zero and must match exactly: get("0392")
        // returns 0, while get("392") or an Integer key finds nothing and returns null.
        processingCodes.put("0108", noDecimals);
        processingCodes.put("0152", noDecimals);
        processingCodes.put("0174", noDecimals);
        processingCodes.put("0262", noDecimals);
        processingCodes.put("0324", noDecimals);
        processingCodes.put("0352", noDecimals);
        processingCodes.put("0392", noDecimals);
        processingCodes.put("0410", noDecimals);
        processingCodes.put("0548", noDecimals);
        processingCodes.put("0600", noDecimals);
        processingCodes.put("0646", noDecimals);
        processingCodes.put("0704", noDecimals);
        processingCodes.put("0800", noDecimals);
        processingCodes.put("0940", noDecimals);
        processingCodes.put("0950", noDecimals);
        processingCodes.put("0952", noDecimals);
        processingCodes.put("0953", noDecimals);
        processingCodes.put("0974", noDecimals);
        processingCodes.put("0990", noDecimals);

        // Entries in this group map to 2; for example get("0840") returns 2. Hashtable.put
        // replaces any earlier value for the same key, so a key repeated in a later group would
        // take that group's count.
        Integer twoDecimals = 2;

        processingCodes.put("0008", twoDecimals);
        processingCodes.put("0012", twoDecimals);
        processingCodes.put("0032", twoDecimals);
        processingCodes.put("0036", twoDecimals);
        processingCodes.put("0044", twoDecimals);
        processingCodes.put("0050", twoDecimals);
        processingCodes.put("0051", twoDecimals);
        processingCodes.put("0052", twoDecimals);
        processingCodes.put("0060", twoDecimals);
        processingCodes.put("0064", twoDecimals);
        processingCodes.put("0068", twoDecimals);
        processingCodes.put("0072", twoDecimals);
        processingCodes.put("0084", twoDecimals);
        processingCodes.put("0090", twoDecimals);
        processingCodes.put("0096", twoDecimals);
        processingCodes.put("0104", twoDecimals);
        processingCodes.put("0116", twoDecimals);
        processingCodes.put("0124", twoDecimals);
        processingCodes.put("0132", twoDecimals);
        processingCodes.put("0136", twoDecimals);
        processingCodes.put("0144", twoDecimals);
        processingCodes.put("0156", twoDecimals);
        processingCodes.put("0170", twoDecimals);
        processingCodes.put("0188", twoDecimals);
        processingCodes.put("0191", twoDecimals);
        processingCodes.put("0192", twoDecimals);
        processingCodes.put("0203", twoDecimals);
        processingCodes.put("0208", twoDecimals);
        processingCodes.put("0214", twoDecimals);
        processingCodes.put("0222", twoDecimals);
        processingCodes.put("0230", twoDecimals);
        processingCodes.put("0232", twoDecimals);
        processingCodes.put("0238", twoDecimals);
        processingCodes.put("0242", twoDecimals);
        processingCodes.put("0270", twoDecimals);
        processingCodes.put("0292", twoDecimals);
        processingCodes.put("0320", twoDecimals);
        processingCodes.put("0328", twoDecimals);
        processingCodes.put("0332", twoDecimals);
        processingCodes.put("0340", twoDecimals);
        processingCodes.put("0344", twoDecimals);
        processingCodes.put("0348", twoDecimals);
        processingCodes.put("0356", twoDecimals);
        processingCodes.put("0360", twoDecimals);
        processingCodes.put("0364", twoDecimals);
        processingCodes.put("0376", twoDecimals);
        processingCodes.put("0388", twoDecimals);
        processingCodes.put("0398", twoDecimals);
        processingCodes.put("0404", twoDecimals);
        processingCodes.put("0408", twoDecimals);
        processingCodes.put("0417", twoDecimals);
        processingCodes.put("0418", twoDecimals);
        processingCodes.put("0422", twoDecimals);
        processingCodes.put("0426", twoDecimals);
        processingCodes.put("0428", twoDecimals);
        processingCodes.put("0430", twoDecimals);
        processingCodes.put("0440", twoDecimals);
        processingCodes.put("0446", twoDecimals);
        processingCodes.put("0454", twoDecimals);
        processingCodes.put("0458", twoDecimals);
        processingCodes.put("0462", twoDecimals);
        processingCodes.put("0478", twoDecimals);
        processingCodes.put("0480", twoDecimals);
        processingCodes.put("0484", twoDecimals);
        processingCodes.put("0496", twoDecimals);
        processingCodes.put("0498", twoDecimals);
        processingCodes.put("0504", twoDecimals);
        processingCodes.put("0516", twoDecimals);
        processingCodes.put("0524", twoDecimals);
        processingCodes.put("0532", twoDecimals);
        processingCodes.put("0533", twoDecimals);
        processingCodes.put("0554", twoDecimals);
        processingCodes.put("0558", twoDecimals);
        processingCodes.put("0566", twoDecimals);
        processingCodes.put("0578", twoDecimals);
        processingCodes.put("0586", twoDecimals);
        processingCodes.put("0590", twoDecimals);
        processingCodes.put("0598", twoDecimals);
        processingCodes.put("0604", twoDecimals);
        processingCodes.put("0608", twoDecimals);
        processingCodes.put("0634", twoDecimals);
        processingCodes.put("0643", twoDecimals);
        processingCodes.put("0654", twoDecimals);
        processingCodes.put("0678", twoDecimals);
        processingCodes.put("0682", twoDecimals);
        processingCodes.put("0690", twoDecimals);
        processingCodes.put("0694", twoDecimals);
        processingCodes.put("0702", twoDecimals);
        processingCodes.put("0706", twoDecimals);
        processingCodes.put("0710", twoDecimals);
        processingCodes.put("0728", twoDecimals);
        processingCodes.put("0748", twoDecimals);
        processingCodes.put("0752", twoDecimals);
        processingCodes.put("0756", twoDecimals);
        processingCodes.put("0760", twoDecimals);
        processingCodes.put("0764", twoDecimals);
        processingCodes.put("0776", twoDecimals);
        processingCodes.put("0780", twoDecimals);
        processingCodes.put("0784", twoDecimals);
        processingCodes.put("0807", twoDecimals);
        processingCodes.put("0818", twoDecimals);
        processingCodes.put("0826", twoDecimals);
        processingCodes.put("0834", twoDecimals);
        processingCodes.put("0840", twoDecimals);
        processingCodes.put("0858", twoDecimals);
        processingCodes.put("0860", twoDecimals);
        processingCodes.put("0882", twoDecimals);
        processingCodes.put("0886", twoDecimals);
        processingCodes.put("0901", twoDecimals);
        processingCodes.put("0931", twoDecimals);
        processingCodes.put("0932", twoDecimals);
        processingCodes.put("0934", twoDecimals);
        processingCodes.put("0936", twoDecimals);
        processingCodes.put("0937", twoDecimals);
        processingCodes.put("0938", twoDecimals);
        processingCodes.put("0941", twoDecimals);
        processingCodes.put("0943", twoDecimals);
        processingCodes.put("0944", twoDecimals);
        processingCodes.put("0946", twoDecimals);
        processingCodes.put("0947", twoDecimals);
        processingCodes.put("0948", twoDecimals);
        processingCodes.put("0949", twoDecimals);
        processingCodes.put("0951", twoDecimals);
        processingCodes.put("0967", twoDecimals);
        processingCodes.put("0968", twoDecimals);
        processingCodes.put("0969", twoDecimals);
        processingCodes.put("0970", twoDecimals);
        processingCodes.put("0971", twoDecimals);
        processingCodes.put("0972", twoDecimals);
        processingCodes.put("0973", twoDecimals);
        processingCodes.put("0975", twoDecimals);
        processingCodes.put("0976", twoDecimals);
        processingCodes.put("0977", twoDecimals);
        processingCodes.put("0978", twoDecimals);
        processingCodes.put("0979", twoDecimals);
        processingCodes.put("0980", twoDecimals);
        processingCodes.put("0981", twoDecimals);
        processingCodes.put("0984", twoDecimals);
        processingCodes.put("0985", twoDecimals);
        processingCodes.put("0986", twoDecimals);
        processingCodes.put("0997", twoDecimals);
        processingCodes.put("0998", twoDecimals);

        // Entries in this group map to 3, so get("0048") returns 3. A key found in none of the
        // three groups returns null, which a caller must check before unboxing to int.
        Integer threeDecimals = 3;

        processingCodes.put("0048", threeDecimals);
        processingCodes.put("0368", threeDecimals);
        processingCodes.put("0400", threeDecimals);
        processingCodes.put("0414", threeDecimals);
        processingCodes.put("0434", threeDecimals);
        processingCodes.put("0512", threeDecimals);
        processingCodes.put("0788", threeDecimals);
    }

    /**
     * Returns null for null input. Otherwise it builds a fresh TransactionInfo and assigns the
     * seven fields one to one, with no conversion or checks, so a null field in the card data
     * stays null in the result.
     */
    public static TransactionInfo toTransactionInfo(CardData cardData) {
        if (cardData == null) {
            return null;
        }

        TransactionInfo transactionInfo = new TransactionInfo();
        transactionInfo.tag = cardData.tag;
        transactionInfo.note = cardData.note;
        transactionInfo.detail = cardData.detail;
        transactionInfo.value = cardData.value;
        transactionInfo.extra = cardData.extra;
        transactionInfo.label = cardData.label;
        transactionInfo.info = cardData.info;

        return transactionInfo;
    }

    // Lazily builds the ordinal lookup used by the switch in toPosEntryMode
    private static int[] entryModeOrdinals() {
        // Reads the cached field into a local first so the null check and the return act on one
        // value. Slots start at 0 and only the four constants set below get case numbers; any
        // other InputMode constant keeps 0 and so maps to null in toPosEntryMode.
        int[] ordinals = cardEntryModeSwitchMap;
        if (ordinals == null) {
            ordinals = new int[InputMode.values().length];
            ordinals[InputMode.INSERT.ordinal()] = 2;
            ordinals[InputMode.SWIPE.ordinal()] = 1;
            ordinals[InputMode.SWIPE_OR_INSERT.ordinal()] = 4;
            ordinals[InputMode.TAP.ordinal()] = 3;
            // Cached only once every slot is filled, so later calls skip the rebuild and reuse
            // this array.
            cardEntryModeSwitchMap = ordinals;
        }
        return ordinals;
    }

    // Lazily builds the ordinal lookup used by the switch in toKeyLoadMode
    private static int[] keyLoadOrdinals() {
        // All six KeyLoadMethod constants get a slot, so toKeyLoadMode returns null only for null
        // input. Example: BOTH has ordinal 2, slot 2 is set to 3, and case 3 yields
        // KeyLoadMode.BOTH.
        int[] ordinals = keyLoadMethodSwitchMap;
        if (ordinals == null) {
            ordinals = new int[KeyLoadMethod.values().length];
            ordinals[KeyLoadMethod.BOTH.ordinal()] = 3;
            ordinals[KeyLoadMethod.BY_DEVICE_16_BYTES_RANDOM_NUMBER.ordinal()] = 1;
            ordinals[KeyLoadMethod.BY_DEVICE_8_BYTES_RANDOM_NUMBER.ordinal()] = 2;
            ordinals[KeyLoadMethod.BY_SERVER_16_BYTES_WORKING_KEY.ordinal()] = 4;
            ordinals[KeyLoadMethod.BY_SERVER_8_BYTES_WORKING_KEY.ordinal()] = 5;
            ordinals[KeyLoadMethod.STORED_IN_DEVICE_16_BYTES_KEY.ordinal()] = 6;
            keyLoadMethodSwitchMap = ordinals;
        }
        return ordinals;
    }

    // Lazily builds the ordinal lookup used by the switch in toWorkingKeyType
    private static int[] keyTypeOrdinals() {
        // Each of the three KeyType constants gets a slot. Example: TAK has ordinal 1, slot 1
        // holds 2, and case 2 in toWorkingKeyType yields WorkingKeyType.TAK.
        int[] ordinals = keyTypeSwitchMap;
        if (ordinals == null) {
            ordinals = new int[KeyType.values().length];
            ordinals[KeyType.TAK.ordinal()] = 2;
            ordinals[KeyType.TEK.ordinal()] = 1;
            ordinals[KeyType.TPK.ordinal()] = 3;
            keyTypeSwitchMap = ordinals;
        }
        return ordinals;
    }

    // Lazily builds the ordinal lookup used by the switch in toCipherMode
    private static int[] cipherOrdinals() {
        // The order of the assignments does not matter, because each slot is found through
        // ordinal(). Example: AES_CBC has ordinal 3, slot 3 holds 4, and case 4 in toCipherMode
        // yields CipherMode.AES_CBC.
        int[] ordinals = cipherAlgorithmSwitchMap;
        if (ordinals == null) {
            ordinals = new int[CipherAlgorithm.values().length];
            ordinals[CipherAlgorithm.AES_CBC.ordinal()] = 4;
            ordinals[CipherAlgorithm.AES_ECB.ordinal()] = 3;
            ordinals[CipherAlgorithm.MAC_ANSI_X9_19.ordinal()] = 6;
            ordinals[CipherAlgorithm.MAC_ANSI_X9_9.ordinal()] = 5;
            ordinals[CipherAlgorithm.MAC_METHOD_1.ordinal()] = 7;
            ordinals[CipherAlgorithm.MAC_METHOD_2.ordinal()] = 8;
            ordinals[CipherAlgorithm.TDES_CBC.ordinal()] = 2;
            ordinals[CipherAlgorithm.TDES_ECB.ordinal()] = 1;
            cipherAlgorithmSwitchMap = ordinals;
        }
        return ordinals;
    }

    // Lazily builds the ordinal lookup used by the switch in toPaddingMode
    private static int[] paddingOrdinals() {
        // ZERO_PADDING has ordinal 0 and gets 1; PKCS7 has ordinal 1 and gets 2. Both therefore
        // reach a named case in toPaddingMode.
        int[] ordinals = paddingSchemeSwitchMap;
        if (ordinals == null) {
            ordinals = new int[PaddingScheme.values().length];
            ordinals[PaddingScheme.PKCS7.ordinal()] = 2;
            ordinals[PaddingScheme.ZERO_PADDING.ordinal()] = 1;
            paddingSchemeSwitchMap = ordinals;
        }
        return ordinals;
    }

    // Lazily builds the ordinal lookup used by the switch in toTransactionKind
    private static int[] categoryOrdinals() {
        // Each of the seven TransactionCategory constants gets a slot. Example: CASHBACK has
        // ordinal 2, slot 2 holds 3, and case 3 in toTransactionKind yields
        // TransactionType.CASHBACK.
        int[] ordinals = transactionCategorySwitchMap;
        if (ordinals == null) {
            ordinals = new int[TransactionCategory.values().length];
            ordinals[TransactionCategory.CASHBACK.ordinal()] = 3;
            ordinals[TransactionCategory.GOODS.ordinal()] = 1;
            ordinals[TransactionCategory.INQUIRY.ordinal()] = 4;
            ordinals[TransactionCategory.PAYMENT.ordinal()] = 6;
            ordinals[TransactionCategory.REFUND.ordinal()] = 7;
            ordinals[TransactionCategory.SERVICES.ordinal()] = 2;
            ordinals[TransactionCategory.TRANSFER.ordinal()] = 5;
            transactionCategorySwitchMap = ordinals;
        }
        return ordinals;
    }

    /**
     * The match goes by constant name, not position: reordering InputMode leaves the results
     * unchanged because the table is rebuilt from ordinal() at run time. A new InputMode constant
     * without a slot returns null. Example: the SWIPE slot holds 1, which selects
     * CheckCardMode.SWIPE.
     */
    public static CheckCardMode toPosEntryMode(InputMode cardEntryMode) {
        if (cardEntryMode == null) {
            return null;
        }

        CheckCardMode checkCardMode = null;
        switch (entryModeOrdinals()[cardEntryMode.ordinal()]) {
            case 1:
                checkCardMode = CheckCardMode.SWIPE;
                break;
            case 2:
                checkCardMode = CheckCardMode.INSERT;
                break;
            case 3:
                checkCardMode = CheckCardMode.TAP;
                break;
            case 4:
                checkCardMode = CheckCardMode.SWIPE_OR_INSERT;
                break;
            default:
                break;
        }

        return checkCardMode;
    }

    /**
     * Placing default first only changes the layout; Java still jumps straight to the matching
     * case, so only a 0 slot reaches it and leaves the result null.
     */
    public static KeyLoadMode toKeyLoadMode(KeyLoadMethod keyLoadMethod) {
        if (keyLoadMethod == null) {
            return null;
        }

        KeyLoadMode keyLoadMode = null;
        switch (keyLoadOrdinals()[keyLoadMethod.ordinal()]) {
            default:
                break;
            case 1:
                keyLoadMode = KeyLoadMode.BY_DEVICE_16_BYTES_RANDOM_NUMBER;
                break;
            case 2:
                keyLoadMode = KeyLoadMode.BY_DEVICE_8_BYTES_RANDOM_NUMBER;
                break;
            case 3:
                keyLoadMode = KeyLoadMode.BOTH;
                break;
            case 4:
                keyLoadMode = KeyLoadMode.BY_SERVER_16_BYTES_WORKING_KEY;
                break;
            case 5:
                keyLoadMode = KeyLoadMode.BY_SERVER_8_BYTES_WORKING_KEY;
                break;
            case 6:
                keyLoadMode = KeyLoadMode.STORED_IN_DEVICE_16_BYTES_KEY;
                break;
        }

        return keyLoadMode;
    }

    /**
     * Follows the same null-in, null-out rule as the other mappers; the three cases cover every
     * KeyType constant set in keyTypeOrdinals.
     */
    public static WorkingKeyType toWorkingKeyType(KeyType keyType) {
        if (keyType == null) {
            return null;
        }

        WorkingKeyType workingKeyType = null;
        switch (keyTypeOrdinals()[keyType.ordinal()]) {
            default:
                break;
            case 1:
                workingKeyType = WorkingKeyType.TEK;
                break;
            case 2:
                workingKeyType = WorkingKeyType.TAK;
                break;
            case 3:
                workingKeyType = WorkingKeyType.TPK;
                break;
        }

        return workingKeyType;
    }

    /**
     * Each of the eight CipherAlgorithm constants reaches a case. Adding a constant to
     * CipherAlgorithm without a line in cipherOrdinals makes this method return null for it, with
     * no exception.
     */
    public static CipherMode toCipherMode(CipherAlgorithm cipherAlgorithm) {
        if (cipherAlgorithm == null) {
            return null;
        }

        CipherMode cipherMode = null;
        switch (cipherOrdinals()[cipherAlgorithm.ordinal()]) {
            case 1:
                cipherMode = CipherMode.TDES_ECB;
                break;
            case 2:
                cipherMode = CipherMode.TDES_CBC;
                break;
            case 3:
                cipherMode = CipherMode.AES_ECB;
                break;
            case 4:
                cipherMode = CipherMode.AES_CBC;
                break;
            case 5:
                cipherMode = CipherMode.MAC_ANSI_X9_9;
                break;
            case 6:
                cipherMode = CipherMode.MAC_ANSI_X9_19;
                break;
            case 7:
                cipherMode = CipherMode.MAC_METHOD_1;
                break;
            case 8:
                cipherMode = CipherMode.MAC_METHOD_2;
                break;
            default:
                break;
        }

        return cipherMode;
    }

    /**
     * Same pattern as the others: case 1 gives ZERO_PADDING and case 2 gives PKCS7; a slot left at
     * 0 falls through to null.
     */
    public static PaddingMethod toPaddingMode(PaddingScheme paddingScheme) {
        if (paddingScheme == null) {
            return null;
        }

        PaddingMethod paddingMethod = null;
        switch (paddingOrdinals()[paddingScheme.ordinal()]) {
            case 1:
                paddingMethod = PaddingMethod.ZERO_PADDING;
                break;
            case 2:
                paddingMethod = PaddingMethod.PKCS7;
                break;
            default:
                break;
        }

        return paddingMethod;
    }

    /**
     * Case numbers run 1 to 7 in the order GOODS to REFUND, matching the values set in
     * categoryOrdinals; a 0 slot reaches the leading default and returns null.
     */
    public static TransactionType toTransactionKind(TransactionCategory transactionCategory) {
        if (transactionCategory == null) {
            return null;
        }

        TransactionType transactionType = null;
        switch (categoryOrdinals()[transactionCategory.ordinal()]) {
            default:
                break;
            case 1:
                transactionType = TransactionType.GOODS;
                break;
            case 2:
                transactionType = TransactionType.SERVICES;
                break;
            case 3:
                transactionType = TransactionType.CASHBACK;
                break;
            case 4:
                transactionType = TransactionType.INQUIRY;
                break;
            case 5:
                transactionType = TransactionType.TRANSFER;
                break;
            case 6:
                transactionType = TransactionType.PAYMENT;
                break;
            case 7:
                transactionType = TransactionType.REFUND;
                break;
        }

        return transactionType;
    }
}
