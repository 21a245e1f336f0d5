package app.bluetooth;

/**
 *  Message status definition.
 */
public enum InputMode
{
	/**
	 * Message to prompt user to use phone keypad for keypad entry
	 */
    PHONE,	
	/**
	 * Message to prompt user to use terminal keypad for keypad entry
	 */
	KEYPAD
}
