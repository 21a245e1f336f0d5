// Stand-in for the Epson ePOS2 SDK's LFCPrintCompleteListener.
package com.epson.epos2.printer;

public interface LFCPrintCompleteListener {
    void onPrintComplete(LFCPrinter printer, int code);
}
