// Stand-in for the Epson ePOS2 SDK's discovery DeviceInfo: a found device's name and connection target.
package com.epson.epos2.discovery;

public class DeviceInfo {
    private final String deviceName;
    private final String target;

    public DeviceInfo(String deviceName, String target) {
        this.deviceName = deviceName;
        this.target = target;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getTarget() {
        return target;
    }

    /** The device's address: the target without its interface prefix ("BT:", "TCP:", "USB:"). */
    public String getMacAddress() {
        // For a "TCP:" target this gives the IP address, not the MAC address that Epson reports.
        return target.substring(target.indexOf(':') + 1);
    }
}
