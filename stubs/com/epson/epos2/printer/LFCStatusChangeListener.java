// Stand-in for the Epson ePOS2 SDK's LFCStatusChangeListener.
package com.epson.epos2.printer;

public interface LFCStatusChangeListener {
    void onLFCStatusChange(LFCPrinter printer, int eventType);
}
