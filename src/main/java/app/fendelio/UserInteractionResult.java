package app.fendelio;

/**
 * Result of user interaction
 * 
 */
public enum UserInteractionResult {

        /**
         * Command cancelled by command, another command interrupted execution
         */
        CANCELLED_BY_COMMAND,

        /**
         * Display end
         */
        DISPLAY_END,

        /**
         * Confirm button has been pressed
         */
        CONFIRM_BUTTON_PRESSED,

        /**
         * Cancel button has been pressed
         */
        CANCEL_BUTTON_PRESSED,

        /**
         * Button confirmation timed out
         */
        BUTTON_CONFIRMATION_TIMEOUT
}
