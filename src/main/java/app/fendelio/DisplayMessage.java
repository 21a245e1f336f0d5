package app.fendelio;

/**
 * Prompts the card reader asks the app to show to the cardholder (as DeviceControllerListener,
 * DeviceMessageHandler, ReaderListener, PosListenerAdapter, TransactionSession use them).
 */
public enum DisplayMessage {
    /**
     * TIMEOUT here is a prompt to show to the cardholder. It is distinct from the error constants
     * of the same name in DeviceErrorCode, CardReaderError and ErrorType.
     */
    APPROVED,
    CALL_YOUR_BANK,
    DECLINED,
    ENTER_AMOUNT,
    ENTER_PIN,
    INCORRECT_PIN,
    INSERT_CARD,
    NOT_ACCEPTED,
    PIN_OK,
    PLEASE_WAIT,
    REMOVE_CARD,
    USE_MAG_STRIPE,
    TRY_AGAIN,
    PRESENT_CARD,
    PROCESSING,
    INSERT_OR_SWIPE_CARD,
    APPROVED_PLEASE_SIGN,
    AUTHORISING,
    INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
    REFER_TO_YOUR_PAYMENT_DEVICE,
    PRESENT_CARD_AGAIN,
    LAST_PIN_TRY,
    TRANSACTION_TERMINATED,
    SELECT_ACCOUNT,
    MULTIPLE_CARDS_DETECTED,
    TIMEOUT,
    APPLICATION_EXPIRED,
    FINAL_CONFIRM,
    SHOW_THANK_YOU,
    PIN_TRY_LIMIT_EXCEEDED,
    NOT_ICC_CARD,
    CARD_INSERTED,
    CARD_REMOVED,
    NO_EMV_APPS
}
