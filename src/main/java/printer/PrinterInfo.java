package printer;

/**
 * A receipt printer found by a search or saved as the selected printer (as JSON in the
 * preferences): its port ("BT:…", "USB:…", "TCP:…"), MAC address, model name, a display name and
 * the target the printer is connected with.
 */
public class PrinterInfo {
    public String portName;
    public String macAddress;
    public String modelName;
    public String name;
    public String target;

    public PrinterInfo(String portName, String macAddress, String modelName) {
        this.portName = portName;
        this.macAddress = macAddress;
        this.modelName = modelName;
        // The display name starts as the model name and the target as the port; a search can
        // replace the target, as the Bluetooth search does with the MAC address.
        this.name = modelName;
        this.target = portName;
    }
}
