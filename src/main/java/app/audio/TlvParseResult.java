/*
 * Five parse outcomes for TLV data, delivered through onTlvResult and onTlvError.
 */
package app.audio;

public enum TlvParseResult {
	SUCCESS,
	TAG_NOT_FOUND,
	LENGTH_INCORRECT,
	TLV_INCORRECT,
	TAG_INCORRECT
}
