/*
 * Checked exception with no message, cause or fields of its own.
 */
package device.ota;

public final class VerificationException extends Exception {}
