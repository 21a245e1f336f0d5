/*
 * Two-constant enum naming a configuration source, with no behaviour of its own.
 */
package device.ota;

public enum ConfigSource {

   FIRMWARE_CONFIG,
   CUSTOMIZED_CONFIG;
}
