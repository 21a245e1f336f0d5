/*
 * Two-valued outcome, success or fail, passed to onOperationResult with a message.
 */
package app.audio;

public enum OperationResult {
    SUCCESS,
    FAIL
}
