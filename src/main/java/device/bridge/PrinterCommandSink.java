package device.bridge;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.printer.model.Alignment;
import app.printer.model.CutType;
import app.printer.model.ImageScale;
import app.printer.model.QrErrorCorrection;
import app.printer.model.QrModel;
import image.BitImage;

/**
 * Builds the command bytes of one print job. The writer for the printer's emulation turns each
 * step into commands appended to context (a List of byte[]); buffer names the same list so raw
 * commands can be added in between. build() joins them.
 */
public abstract class PrinterCommandSink {
    /**
     * Typed Object, so users cast it to List. Only byte[] entries may go in, or build throws
     * ClassCastException.
     */
    public final Object context = new ArrayList<byte[]>();
    /**
     * The same list as context, not a copy, so raw commands and writer output stay in one order.
     */
    public final Object buffer = context;

    public PrinterCommandSink() {
    }

    public abstract void reset();

    public abstract void setAlignment(Alignment alignment);

    public abstract void writeBitmap(BitImage image, int xOffset, boolean compress);

    public abstract void writeCut(CutType cutType);

    public abstract void writeBarcode(byte[] data, QrModel model, QrErrorCorrection correction);

    public abstract void writeBarcodeWithHeight(byte[] data, QrModel model, QrErrorCorrection correction, int height);

    public abstract void feedDots(int dots);

    /**
     * build never calls finish, so closing commands must be written before build.
     */
    public abstract void finish();

    /**
     * Starts a job: the list is emptied and the printer initialised.
     */
    public final void begin() {
        ((List) context).clear();
        // The list is emptied first, so reset's initialising commands open the new job.
        reset();
    }

    public final void appendBitmap(Bitmap bitmap) {
        writeBitmap(new BitImage(bitmap, ImageScale.Normal), 0, true);
    }

    public final void appendImage(BitImage image, int xOffset, boolean compress) {
        writeBitmap(image, xOffset, compress);
    }

    public final void appendQrCode(byte[] data, QrModel model, QrErrorCorrection correction) {
        writeBarcode(data, model, correction);
    }

    public final void appendQrCode(byte[] data, QrModel model, QrErrorCorrection correction, int height) {
        writeBarcodeWithHeight(data, model, correction, height);
    }

    public final void addCut(CutType cutType) {
        writeCut(cutType);
    }

    public final void feed(int dots) {
        feedDots(dots);
    }

    /**
     * All commands of the job in order.
     */
    public final byte[] build() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Null entries are skipped, so a step that emits nothing may add null.
        for (Object part : (List) context) {
            byte[] bytes = (byte[]) part;
            if (bytes != null) {
                out.write(bytes, 0, bytes.length);
            }
        }
        // The list is kept, so calling build again gives the same bytes until begin runs.
        return out.toByteArray();
    }
}
