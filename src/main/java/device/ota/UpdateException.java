/*
 * Checked exception with no message, cause or fields of its own.
 */
package device.ota;

public final class UpdateException extends Exception {}
