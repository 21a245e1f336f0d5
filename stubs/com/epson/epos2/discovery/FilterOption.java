// Stand-in for the Epson ePOS2 SDK's discovery FilterOption: which kind of devices a search looks for.
package com.epson.epos2.discovery;

public class FilterOption {
    private int deviceType;
    private int epsonFilter;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setEpsonFilter(int epsonFilter) {
        this.epsonFilter = epsonFilter;
    }

    public int getEpsonFilter() {
        return epsonFilter;
    }
}
