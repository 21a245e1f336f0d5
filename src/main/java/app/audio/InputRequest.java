package app.audio;

/**
 * Prompts the card reader asks the app to show to the cardholder (as CardReader uses them).
 */
public enum InputRequest {
    /**
     * Declaration order fixes the ordinals: ENTER_AMOUNT is 0 and ENTER_PIN is 1.
     */
    ENTER_AMOUNT,
    ENTER_PIN
}
