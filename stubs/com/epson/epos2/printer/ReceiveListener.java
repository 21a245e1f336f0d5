// Stand-in for the Epson ePOS2 SDK's ReceiveListener: told the result code and status of a print job.
package com.epson.epos2.printer;

public interface ReceiveListener {
    void onPtrReceive(Printer printer, int code, PrinterStatusInfo status, String printJobId);
}
