/*
 * Result codes for value-added-service data reads.
 */
package app.fendelio;

public enum VasStatus {
    SUCCESS,
    VAS_DATA_NOT_FOUND,
    VAS_DATA_NOT_ACTIVATED,
    USER_INTERVENTION_REQUIRED,
    INCORRECT_COMMAND_DATA,
    UNSUPPORTED_APP_VERSION,
    NON_VAS_CARD_DETECTED;
}
