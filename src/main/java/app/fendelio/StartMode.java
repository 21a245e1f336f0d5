package app.fendelio;

/**
 * Mode used to start a transaction.
 * 
 */
public enum StartMode {
        /**
         * Start the transaction.
         */
        START,

        /**
         * Start the transaction forcing online authorization.
         */
        START_WITH_FORCE_ONLINE
}
