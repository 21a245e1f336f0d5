package app.reader2;

/**
 * START_WITH_FORCE_ONLINE is the only option shown beyond the default start.
 */
public enum StartMode {
	/**
	 * Start device with default options
	 */
	START,

	/**
	 * Start device, forcing the EMV app to go online.
	 */
	START_WITH_FORCE_ONLINE}
