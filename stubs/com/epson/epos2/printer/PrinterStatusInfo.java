// Stand-in for the Epson ePOS2 SDK's PrinterStatusInfo: a printer's status as reported (connection, online, cover, paper, errors, battery).
package com.epson.epos2.printer;

public class PrinterStatusInfo {
    int connection = Printer.FALSE;
    int online = Printer.FALSE;
    int coverOpen = Printer.UNKNOWN;
    int paper = Printer.UNKNOWN;
    int paperFeed = Printer.UNKNOWN;
    int panelSwitch = Printer.UNKNOWN;
    int errorStatus = Printer.UNKNOWN;
    int autoRecoverError = Printer.UNKNOWN;
    int batteryLevel = Printer.UNKNOWN;

    public int getConnection() {
        return connection;
    }

    public int getOnline() {
        return online;
    }

    public int getCoverOpen() {
        return coverOpen;
    }

    public int getPaper() {
        return paper;
    }

    public int getPaperFeed() {
        return paperFeed;
    }

    public int getPanelSwitch() {
        return panelSwitch;
    }

    public int getErrorStatus() {
        return errorStatus;
    }

    public int getAutoRecoverError() {
        return autoRecoverError;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }
}
