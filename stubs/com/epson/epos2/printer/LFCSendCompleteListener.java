// Stand-in for the Epson ePOS2 SDK's LFCSendCompleteListener.
package com.epson.epos2.printer;

public interface LFCSendCompleteListener {
    void onSendComplete(LFCPrinter printer, int retryCount, int code, LFCPrinterStatusInfo status);
}
