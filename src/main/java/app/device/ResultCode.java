/*
 * A two-valued outcome, SUCCESS or FAIL, with no data on either constant.
 */
package app.device;

public enum ResultCode {
    /**
     * Success
     */
    SUCCESS,
    /**
     * Fail
     */
    FAIL
}
