/*
 * Two-constant enum naming main processor and coprocessor, with no behaviour of its own.
 */
package device.ota;

public enum ProcessorType {

   MAIN_PROCESSOR,
   COPROCESSOR;
}
