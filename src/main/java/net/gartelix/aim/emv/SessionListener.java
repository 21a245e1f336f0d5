/*
 * Declares no methods, so implementing it requires no behaviour.
 */
package net.gartelix.aim.emv;

public interface SessionListener {

}
