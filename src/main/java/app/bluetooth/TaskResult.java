/*
 * Six task outcomes, from success and failure through timeout and investigate.
 */
package app.bluetooth;

public enum TaskResult {
  SUCCESS,
  FAIL,
  CANCEL,
  TIMEOUT,
  NOT_DEFINE,
  INVESTIGATE
}
