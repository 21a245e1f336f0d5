/*
 * VAS outcomes, which onVasResult passes unchanged to onReturnVasResult along with the data table.
 */
package app.bluetooth;

public enum VasResult {
  SUCCESS,
  VAS_DATA_NOT_FOUND,
  VAS_DATA_NOT_ACTIVATED,
  USER_INTERVENTION_REQUIRED,
  INCORRECT_COMMAND_DATA,
  UNSUPPORTED_APP_VERSION,
  NON_VAS_CARD_DETECTED
}
