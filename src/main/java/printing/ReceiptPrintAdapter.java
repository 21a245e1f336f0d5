package printing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints the receipt of a screen through the platform print framework (network printers): one
 * page holding the screen's receipt image scaled to the page width.
 */
public final class ReceiptPrintAdapter extends PrintDocumentAdapter {
    public Activity activity;
    /** The screen that draws the receipt. */
    public ReceiptImageProvider receiptData;
    /** The copy label the receipt is drawn with (the last argument of printReceipt). */
    public String transactionId;

    @Override
    public final void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                               CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // Always exactly one page, however tall the receipt.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder("receipt.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(1)
                .build();
        // true marks the layout as changed, so the framework goes on to call onWrite.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public final void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                              CancellationSignal cancellationSignal, WriteResultCallback callback) {
        Bitmap receipt = receiptData.getReceiptImage(transactionId);
        PdfDocument document = new PdfDocument();
        // PdfDocument pages are measured in points (1/72 inch): 216 points is a 3-inch-wide page.
        int pageWidth = 216;
        // Keeps the aspect ratio: a 576 × 1200 bitmap gives a page 216 × 450. Both guards keep a
        // zero-sized bitmap from dividing by zero or giving an empty page.
        int pageHeight = Math.max(1, receipt.getHeight() * pageWidth / Math.max(1, receipt.getWidth()));
        PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create());
        Canvas canvas = page.getCanvas();
        // A null source rectangle draws the whole bitmap, stretched to fill the page.
        canvas.drawBitmap(receipt, null, new Rect(0, 0, pageWidth, pageHeight), null);
        document.finishPage(page);
        try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            document.writeTo(out);
            // The document only has one page, so it is returned for any requested range.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Runs after success and after failure alike.
            document.close();
        }
    }
}
