/*
 * Lists the four results a selection can end with.
 */
package app.fendelio;

public enum SelectionResult {
    SUCCESS, CANCEL, TIMEOUT, INVALID_SELECTION
}
