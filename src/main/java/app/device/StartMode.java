package app.device;

/**
 * How a transaction is started.
 */
public enum StartMode {
	/**
	 * Start
	 */
	START,
	/**
	 * Start with force online
	 */
	START_WITH_FORCE_ONLINE
}
