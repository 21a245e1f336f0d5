package printer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Base of the raw TCP printer port: it keeps the connection settings and streams and opens the
 * connection when created; the port implements the protocol steps.
 */
public abstract class AbstractPrinter2 {
    public final int printerSeries;
    public final String printerName;
    public final String connectionString;
    /** socket timeout in milliseconds */
    public int timeout = 10000;
    public boolean keepAlive = false;
    public boolean tcpNoDelay = true;
    public Socket socket;
    public DataInputStream input;
    public DataOutputStream output;
    public String lastMessage = "";
    public PrinterStatus lastStatus;
    /** power state the printer last reported; 0 while unknown */
    public int powerState;

    /**
     * connect() runs from here, before any subclass field initializer or constructor body, so it
     * may only use the fields set in this class.
     */
    public AbstractPrinter2(int printerSeries, String printerName, String connectionString) throws PrinterException {
        this.printerSeries = printerSeries;
        this.printerName = printerName;
        this.connectionString = connectionString;
        connect();
    }

    public abstract void connect() throws PrinterException;

    public abstract PrinterStatus queryStatus() throws PrinterException;

    public abstract PrinterStatus finishJob() throws PrinterException;

    public abstract PrinterStatus waitForPrintEnd() throws PrinterException;

    /**
     * Writes the first length bytes of the command.
     */
    public final void sendCommand(byte[] command, int length) throws PrinterException {
        if (output == null) {
            throw new PrinterException("Printer is not connected.");
        }
        try {
            // The length is capped at the array size, so a larger length sends the whole command.
            output.write(command, 0, Math.min(length, command.length));
            output.flush();
        } catch (IOException e) {
            // Only the message of the IOException is kept, not its stack trace.
            throw new PrinterException(e.getMessage());
        }
    }
}
