// Stand-in for the Epson ePOS2 SDK's LFCPrinterStatusInfo: status of a label/LFC printer.
package com.epson.epos2.printer;

public class LFCPrinterStatusInfo extends PrinterStatusInfo {
    int adapter = Printer.UNKNOWN;
    int buzzer = Printer.UNKNOWN;
    int drawer = Printer.UNKNOWN;
    int removalWaiting = Printer.UNKNOWN;

    public int getAdapter() {
        return adapter;
    }

    public int getBuzzer() {
        return buzzer;
    }

    public int getDrawer() {
        return drawer;
    }

    public int getRemovalWaiting() {
        return removalWaiting;
    }
}
