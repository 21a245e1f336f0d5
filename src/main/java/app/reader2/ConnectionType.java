/*
 * Lists the link kinds a reader connection can use, with NONE among them.
 */
package app.reader2;

public enum ConnectionType {
	NONE,
	AUDIO,
	BLUETOOTH_2,
	BLUETOOTH_4,
	SERIAL}
