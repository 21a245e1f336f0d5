/*
 * Link kinds: none, audio, two Bluetooth variants, serial and USB; StartCardTask tests for AUDIO.
 */
package app.audio2;

public enum ConnectionType {
	NONE, AUDIO, BLUETOOTH_2, BLUETOOTH_4, SERIAL, USB
}
