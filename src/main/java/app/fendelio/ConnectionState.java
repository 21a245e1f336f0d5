/*
 * Four connection lifecycle states, running from idle to connected.
 */
package app.fendelio;

public enum ConnectionState {
    IDLE,
    CONNECTING,
    DISCONNECTING,
    CONNECTED,
}
