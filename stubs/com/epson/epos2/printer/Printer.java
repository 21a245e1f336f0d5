// Stand-in for the Epson ePOS2 SDK's receipt Printer, a device: it collects the print commands it is given; only the printers that the Discovery stand-in reports (system property epos2.printers) can be reached, any other target fails with ERR_CONNECT, and a job sent to a reached printer is kept in printed as the text its paper would show, and printed to standard output.
package com.epson.epos2.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.epson.epos2.Epos2Exception;

import java.util.ArrayList;
import java.util.List;

public class Printer extends CommonPrinter {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    public static final int UNKNOWN = 2;
    public static final int PARAM_DEFAULT = -2;

    private final int series;
    private final int lang;
    private final List<String> commands = new ArrayList<>();
    /** The text of each job sent to a reached printer, in order. */
    public static final List<String> printed = new ArrayList<>();
    private ReceiveListener receiveListener;
    private boolean connected;
    private boolean inTransaction;

    public Printer(int series, int lang, Context context) throws Epos2Exception {
        if (context == null || series < 0) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        this.series = series;
        this.lang = lang;
        this.mContext = context;
    }

    public void setReceiveEventListener(ReceiveListener listener) {
        this.receiveListener = listener;
    }

    public void addText(String text) throws Epos2Exception {
        if (text == null) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        commands.add("text:" + text);
    }

    /**
     * There is no range check here, unlike the SDK, which throws ERR_PARAM for a value it does not
     * accept.
     */
    public void addTextAlign(int align) throws Epos2Exception {
        commands.add("align:" + align);
    }

    public void addTextFont(int font) throws Epos2Exception {
        commands.add("font:" + font);
    }

    public void addTextSize(int width, int height) throws Epos2Exception {
        commands.add("size:" + width + "x" + height);
    }

    public void addTextStyle(int reverse, int underline, int bold, int color) throws Epos2Exception {
        commands.add("style:" + reverse + "," + underline + "," + bold + "," + color);
    }

    public void addLayout(int type, int width, int height, int marginTop, int marginBottom, int offsetCut, int offsetLabel) throws Epos2Exception {
        commands.add("layout:" + type + "," + width + "," + height + "," + marginTop + "," + marginBottom + "," + offsetCut + "," + offsetLabel);
    }

    public void addFeedLine(int lines) throws Epos2Exception {
        commands.add("feed:" + lines);
    }

    public void addCut(int type) throws Epos2Exception {
        commands.add("cut:" + type);
    }

    public void clearCommandBuffer() {
        commands.clear();
    }

    /** Number of commands waiting to be sent. */
    public int getCommandCount() {
        return commands.size();
    }

    public void connect(String target, int timeout) throws Epos2Exception {
        if (target == null || target.isEmpty()) {
            throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        }
        if (connected) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        for (String entry : System.getProperty("epos2.printers", "").split(";")) {
            if (entry.indexOf('=') > 0 && entry.substring(entry.indexOf('=') + 1).trim().equals(target)) {
                connected = true;
                return;
            }
        }
        throw new Epos2Exception(Epos2Exception.ERR_CONNECT);
    }

    public void disconnect() throws Epos2Exception {
        if (!connected) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        connected = false;
        inTransaction = false;
    }

    @Override
    public void beginTransaction() throws Epos2Exception {
        if (!connected) {
            throw new Epos2Exception(Epos2Exception.ERR_DISCONNECT);
        }
        inTransaction = true;
    }

    @Override
    public void endTransaction() throws Epos2Exception {
        if (!connected || !inTransaction) {
            throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
        }
        inTransaction = false;
    }

    /**
     * Only connection and online are filled in; every other field stays UNKNOWN, unlike the SDK,
     * which reads them from the printer.
     */
    public PrinterStatusInfo getStatus() {
        PrinterStatusInfo status = new PrinterStatusInfo();
        status.connection = connected ? TRUE : FALSE;
        status.online = connected ? TRUE : FALSE;
        return status;
    }

    /**
     * The timeout is ignored, and once connected the job never fails (the callback code is always
     * 0). The SDK waits up to the timeout and reports the printer's own result.
     */
    public void sendData(int timeout) throws Epos2Exception {
        if (!connected) {
            throw new Epos2Exception(Epos2Exception.ERR_DISCONNECT);
        }
        StringBuilder text = new StringBuilder();
        for (String command : commands) {
            if (command.startsWith("text:")) {
                text.append(command.substring(5));
            }
        }
        synchronized (printed) {
            printed.add(text.toString());
        }
        System.out.print("  -- Epson printer printed:\n" + text + "\n  -- (end of paper)\n");
        // the printer reports the finished job on the main thread, as the SDK's callback thread would
        final ReceiveListener listener = receiveListener;
        final PrinterStatusInfo status = getStatus();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onPtrReceive(Printer.this, 0, status, "");
                }
            });
        }
    }
}
